// Stand-in server: micro-earn paths (filled by its issue)
package com.zalvidex.pay.stub;

class EarnApis {
    static void register(StubServer s) {}
}
