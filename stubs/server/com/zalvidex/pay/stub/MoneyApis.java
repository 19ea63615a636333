// Stand-in server: money screen paths (filled by its issue)
package com.zalvidex.pay.stub;

class MoneyApis {
    static void register(StubServer s) {}
}
