/*
 * Shows the signed-in user's contribution counts and amounts per level in a list, loaded once when
 * the screen is created. onCreate wires the back button and the row click listener, then posts
 * SY0018.json. A successful result is turned into ContributionBean rows with every missing field
 * set to zero; any other result gets all-zero rows from initSetNullData. Both paths hand
 * contributionList to a ContributionAdapter on the list view. A non-empty User.agentId adds a
 * leading agent row and changes how clicked positions map to the "type" extra. The platformInf app
 * model decides the order of the level rows and which labels they get.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.ContributionAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.ContributionBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back button handler and list screen in one class; it implements OnClickListener so that initView
 * can register itself on the back view.
 */
public class MerChantActivity extends BaseActivity implements View.OnClickListener {
    private ListView contributionListView;
    /**
     * Only ever appended to, by exactly one of the two fill paths, and shared with the adapter
     * built at the end of that path.
     */
    private List<ContributionBean> contributionList = new ArrayList<ContributionBean>();
    /**
     * Click rows and the "type" extra must match the row order that the fill paths build, so any
     * change to that order must change this mapping too.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // For agents the first row is the agent contribution entry
            if (User.agentId.length()!=0){
                // Position 0 is the agent row only when agentId is non-empty; it opens
                // AgentActivity with a boolean extra instead of a level index.
                if (position==0){
                    startActivity(new Intent(MerChantActivity.this, AgentActivity.class).putExtra("type",true));
                }else {
                    // With the agent row at 0, the position already equals the 1-based level row
                    // index, e.g. position 2 sends type 2.
                    startActivity(new Intent(MerChantActivity.this, ContributionActivity.class).putExtra("type", position));
                }
            }else {
                // With no agent row, the first level row sits at 0, so one is added to keep the
                // same 1-based numbering, e.g. position 0 sends type 1.
                startActivity(new Intent(MerChantActivity.this, ContributionActivity.class).putExtra("type", position+1));
            }
        }
    };
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microearn_merchant);
        initView();
        // initView must come first, because the response callbacks set the adapter on
        // contributionListView and would otherwise reach a null field.
        initMerchantContributionData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        contributionListView=(ListView) findViewById(R.id.listview);
        contributionListView.setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initMerchantContributionData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // No request fields are sent; the loading dialog is shown in onStart and dismissed in
        // onFinish, whether the request succeeds or fails.
        MyHttpClient.post(this, "SY0018.json", params, new AsyncHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            };

            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            };

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    // getResult yields the parsed wrapper; isSuccess picks between real data and
                    // the all-zero fallback.
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    final JSONObject json = rsp.getJsonBody();
                    if (rsp.isSuccess()) {
                        String level1CountDirectly = json.optString("level1CountDirectly");
                        // A missing key gives an empty string from optString, and a JSON null
                        // reads back as the text "null"; both, and blank text, become "0". Every
                        // field below gets the same check.
                        if (level1CountDirectly==null || level1CountDirectly.equals("") || level1CountDirectly.equals("null") || level1CountDirectly.trim().length()==0){
                            level1CountDirectly = "0";
                        }
                        String level1AmtDirectly = json.optString("level1AmtDirectly");
                        if (level1AmtDirectly==null || level1AmtDirectly.equals("") || level1AmtDirectly.equals("null") || level1AmtDirectly.trim().length()==0){
                            // Amount fields fall back to "0.00" and count fields to "0", so each
                            // table cell shows a number.
                            level1AmtDirectly = "0.00";
                        }
                        String level1CountIndectly = json.optString("level1CountIndectly");
                        if (level1CountIndectly==null || level1CountIndectly.equals("") || level1CountIndectly.equals("null") || level1CountIndectly.trim().length()==0){
                            level1CountIndectly = "0";
                        }
                        String level1AmtIndectly = json.optString("level1AmtIndectly");
                        if (level1AmtIndectly==null || level1AmtIndectly.equals("") || level1AmtIndectly.equals("null") || level1AmtIndectly.trim().length()==0){
                            level1AmtIndectly = "0.00";
                        }
                        String level1Count = json.optString("level1Count");
                        if (level1Count==null || level1Count.equals("") || level1Count.equals("null") || level1Count.trim().length()==0){
                            level1Count = "0";
                        }
                        String level1Amt = json.optString("level1Amt");
                        if (level1Amt==null || level1Amt.equals("") || level1Amt.equals("null") || level1Amt.trim().length()==0){
                            level1Amt = "0.00";
                        }
                        String level2CountDirectly = json.optString("level2CountDirectly");
                        if (level2CountDirectly==null || level2CountDirectly.equals("") || level2CountDirectly.equals("null") || level2CountDirectly.trim().length()==0){
                            level2CountDirectly = "0";
                        }
                        String level2AmtDirectly = json.optString("level2AmtDirectly");
                        if (level2AmtDirectly==null || level2AmtDirectly.equals("") || level2AmtDirectly.equals("null") || level2AmtDirectly.trim().length()==0){
                            level2AmtDirectly = "0.00";
                        }
                        String level2CountIndectly = json.optString("level2CountIndectly");
                        if (level2CountIndectly==null || level2CountIndectly.equals("") || level2CountIndectly.equals("null") || level2CountIndectly.trim().length()==0){
                            level2CountIndectly = "0";
                        }
                        String level2AmtIndectly = json.optString("level2AmtIndectly");
                        if (level2AmtIndectly==null || level2AmtIndectly.equals("") || level2AmtIndectly.equals("null") || level2AmtIndectly.trim().length()==0){
                            level2AmtIndectly = "0.00";
                        }
                        String level2Count = json.optString("level2Count");
                        if (level2Count==null || level2Count.equals("") || level2Count.equals("null") || level2Count.trim().length()==0){
                            level2Count = "0";
                        }
                        String level2Amt = json.optString("level2Amt");
                        if (level2Amt==null || level2Amt.equals("") || level2Amt.equals("null") || level2Amt.trim().length()==0){
                            level2Amt = "0.00";
                        }
                        String level3CountDirectly = json.optString("level3CountDirectly");
                        if (level3CountDirectly==null || level3CountDirectly.equals("") || level3CountDirectly.equals("null") || level3CountDirectly.trim().length()==0){
                            level3CountDirectly = "0";
                        }
                        String level3AmtDirectly = json.optString("level3AmtDirectly");
                        if (level3AmtDirectly==null || level3AmtDirectly.equals("") || level3AmtDirectly.equals("null") || level3AmtDirectly.trim().length()==0){
                            level3AmtDirectly = "0.00";
                        }
                        String level3CountIndectly = json.optString("level3CountIndectly");
                        if (level3CountIndectly==null || level3CountIndectly.equals("") || level3CountIndectly.equals("null") || level3CountIndectly.trim().length()==0){
                            level3CountIndectly = "0";
                        }
                        String level3AmtIndectly = json.optString("level3AmtIndectly");
                        if (level3AmtIndectly==null || level3AmtIndectly.equals("") || level3AmtIndectly.equals("null") || level3AmtIndectly.trim().length()==0){
                            level3AmtIndectly = "0.00";
                        }
                        String level3Count = json.optString("level3Count");
                        if (level3Count==null || level3Count.equals("") || level3Count.equals("null") || level3Count.trim().length()==0){
                            level3Count = "0";
                        }
                        String level3Amt = json.optString("level3Amt");
                        if (level3Amt==null || level3Amt.equals("") || level3Amt.equals("null") || level3Amt.trim().length()==0){
                            level3Amt = "0.00";
                        }
                        String level4CountDirectly = json.optString("level4CountDirectly");
                        if (level4CountDirectly==null || level4CountDirectly.equals("") || level4CountDirectly.equals("null") || level4CountDirectly.trim().length()==0){
                            level4CountDirectly = "0";
                        }
                        String level4CountIndectly = json.optString("level4CountIndectly");
                        if (level4CountIndectly==null || level4CountIndectly.equals("") || level4CountIndectly.equals("null") || level4CountIndectly.trim().length()==0){
                            level4CountIndectly = "0";
                        }
                        // The level 4 total count is not read from the response but summed from
                        // its two parts, e.g. indirect "3" and direct "2" give "5".
                        String level4Count = ""+(Integer.valueOf(level4CountIndectly)+Integer.valueOf(level4CountDirectly));
                        String level4Amt = json.optString("level4Amt");
                        if (level4Amt==null || level4Amt.equals("") || level4Amt.equals("null") || level4Amt.trim().length()==0){
                            level4Amt = "0.00";
                        }

                        ContributionBean item = new ContributionBean();
                        String level1Label;
                        // App model "1" swaps the first and third level labels, so this row, which
                        // holds level 1 data, is labelled with getLevel3.
                        if(MApplication.getInstance().platformInf.getAppModel().equals("1")){
                            level1Label = MApplication.getInstance().platformInf.getLevel3();
                        }else {
                            level1Label = MApplication.getInstance().platformInf.getLevel1();
                        }
                        // Each row label is the platform's level name followed by a fixed suffix.
                        item.setLevel(level1Label+"贡献");
                        item.setDirectlyNum(level1CountDirectly);
                        item.setDirectlyMoney(level1AmtDirectly);
                        item.setIndirectNum(level1CountIndectly);
                        item.setIndirectMoney(level1AmtIndectly);
                        item.setAllAmt(level1Amt);
                        item.setAllNum(level1Count);
                        ContributionBean item2 = new ContributionBean();
                        item2.setLevel(MApplication.getInstance().platformInf.getLevel2()+"贡献");
                        item2.setDirectlyNum(level2CountDirectly);
                        item2.setDirectlyMoney(level2AmtDirectly);
                        item2.setIndirectNum(level2CountIndectly);
                        item2.setIndirectMoney(level2AmtIndectly);
                        item2.setAllAmt(level2Amt);
                        item2.setAllNum(level2Count);
                        String level3Label;
                        // Mirror of the earlier swap: under app model "1" the level 3 data row is
                        // labelled with getLevel1.
                        if(MApplication.getInstance().platformInf.getAppModel().equals("1")){
                            level3Label = MApplication.getInstance().platformInf.getLevel1();
                        }else {
                            level3Label = MApplication.getInstance().platformInf.getLevel3();
                        }
                        ContributionBean item3 = new ContributionBean();
                        item3.setLevel(level3Label+"贡献");
                        item3.setDirectlyNum(level3CountDirectly);
                        item3.setDirectlyMoney(level3AmtDirectly);
                        item3.setIndirectNum(level3CountIndectly);
                        item3.setIndirectMoney(level3AmtIndectly);
                        item3.setAllAmt(level3Amt);
                        item3.setAllNum(level3Count);

                        ContributionBean item4 = new ContributionBean();
                        item4.setLevel("代理商贡献");
                        item4.setDirectlyNum(level4CountDirectly);
                        // The agent row carries no direct or indirect amounts, only counts and a
                        // total amount, so those two cells are blank.
                        item4.setDirectlyMoney("");
                        item4.setIndirectNum(level4CountIndectly);
                        item4.setIndirectMoney("");
                        item4.setAllAmt(level4Amt);
                        item4.setAllNum(level4Count);
                        // The agent row is added before any level row, which is what lets the
                        // click listener treat position 0 as the agent entry.
                        if (User.agentId.length()!=0){
                            contributionList.add(item4);
                        }
                        // Under app model "1" the rows go in as item3, item2, item; with the
                        // swapped labels the screen still reads getLevel1, getLevel2, getLevel3
                        // from top to bottom, but the data order is level 3, 2, 1.
                        if(MApplication.getInstance().platformInf.getAppModel().equals("1")){
                            contributionList.add(item3);
                            contributionList.add(item2);
                            contributionList.add(item);
                        }else {
                            contributionList.add(item);
                            contributionList.add(item2);
                            contributionList.add(item3);
                        }
                        // The adapter is built after all rows are added; a fresh adapter replaces
                        // any earlier one.
                        ContributionAdapter adapter = new ContributionAdapter(MerChantActivity.this, contributionList);
                        contributionListView.setAdapter(adapter);
                    } else {
                        // A non-success result still fills the list, with zero rows, rather than
                        // leaving it empty.
                        initSetNullData();
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed; no adapter is set in that case, so the list
                    // shows no rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // HTTP failures go to the shared BaseActivity handler with the status and error;
                // the list is left unfilled.
                networkError(statusCode, error);
            }
        });
    }

    /**
     * Fallback fill: the same rows as a successful load, with every count set to "0" and every
     * amount set to "0.00".
     */
    private void initSetNullData() {
        // Labels are in plain getLevel1, getLevel2, getLevel3 order with no app-model swap,
        // matching the label order shown on the success path.
        String[] levels = {
                MApplication.getInstance().platformInf.getLevel1()+"贡献",
                MApplication.getInstance().platformInf.getLevel2()+"贡献",
                MApplication.getInstance().platformInf.getLevel3()+"贡献",
        };
        if (User.agentId.length()!=0){
            // Row 0 is the agent entry, followed by every level
            for (int i = 0; i < levels.length+1; i++) {
                ContributionBean item = new ContributionBean();
                // Index 0 is the agent row, so each later index reads levels[i - 1], e.g. i = 1
                // takes the getLevel1 label; four rows in total.
                if (i==0){
                    item.setLevel("代理商贡献");
                }else {
                    item.setLevel(levels[i - 1]);
                }
                item.setDirectlyNum("0");
                item.setDirectlyMoney("0.00");
                item.setIndirectNum("0");
                item.setIndirectMoney("0.00");
                item.setAllAmt("0.00");
                item.setAllNum("0");
                contributionList.add(item);
            }
        }else {
            // Without an agent id only the three level rows are built, so positions line up with
            // the position + 1 mapping in the click listener.
            for (int i = 0; i < levels.length; i++) {
                ContributionBean item = new ContributionBean();
                item.setLevel(levels[i]);
                item.setDirectlyNum("0");
                item.setDirectlyMoney("0.00");
                item.setIndirectNum("0");
                item.setIndirectMoney("0.00");
                item.setAllAmt("0.00");
                item.setAllNum("0");
                contributionList.add(item);
            }
        }
        // Same adapter setup as on the success path, so both paths leave the list in the same
        // shape.
        ContributionAdapter adapter = new ContributionAdapter(MerChantActivity.this, contributionList);
        contributionListView.setAdapter(adapter);
    }
}
