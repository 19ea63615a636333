// Stand-in server: mine and service tab paths (filled by its issue)
package com.zalvidex.pay.stub;

class MineApis {
    static void register(StubServer s) {}
}
