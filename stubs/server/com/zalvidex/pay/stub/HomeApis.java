// Stand-in server: home tab paths (filled by its issue)
package com.zalvidex.pay.stub;

class HomeApis {
    static void register(StubServer s) {}
}
