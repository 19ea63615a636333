// Stand-in server: agent paths (filled by its issue)
package com.zalvidex.pay.stub;

class AgentApis {
    static void register(StubServer s) {}
}
