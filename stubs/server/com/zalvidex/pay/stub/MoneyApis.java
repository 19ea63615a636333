// Stand-in server: money screens (TabMoneyFragment and its children, RefMerchantListActivity, the
// browser tab). Every path they post is owned elsewhere: SY0022 PY0004 PR0001 PR0003 SY0018 SY0023 by
// EarnApis, OD0002 by PayApis. The browser tab's page is http://mall.example/, fixed in BrowserFragment
// and not on this server, so this area registers nothing.
package com.zalvidex.pay.stub;

class MoneyApis {
    static void register(StubServer s) {}
}
