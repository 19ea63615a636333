/*
 * Declares an empty public class with no members and no explicit supertype.
 */
package com.zalvidex.pay.activity;

public class UnionpayCreditActivity {

}
