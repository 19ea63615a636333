// Stand-in server: a refused request; StubServer answers RSPCOD "999999" with this message as RSPMSG.
package com.zalvidex.pay.stub;

public class StubError extends RuntimeException {
    public StubError(String msg) {
        super(msg);
    }
}
