// Stand-in server: real-name check paths (filled by its issue)
package com.zalvidex.pay.stub;

class RealNameApis {
    static void register(StubServer s) {}
}
