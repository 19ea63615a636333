// Stand-in server: payment and trade paths (filled by its issue)
package com.zalvidex.pay.stub;

class PayApis {
    static void register(StubServer s) {}
}
