// Stand-in server: account (register, verify codes, passwords) paths (filled by its issue)
package com.zalvidex.pay.stub;

class AccountApis {
    static void register(StubServer s) {}
}
