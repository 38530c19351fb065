/*
 * Lists fund companies for a given type. The constructor appends that type to the query URL and
 * starts the download; setUrlResult parses the reply into FundCompObj entries, and
 * showFundCompList shows them as "[code]name" rows. Tapping a row opens FinancialFundListPage with
 * that row's code and the same type, and the head button can return to FinancialFundPage.
 */
package com.weltero.mobilebank.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weltero.android.ui.ImageListView;
import com.weltero.android.util.Util;
import com.weltero.mobilebank.Configuration;
import com.weltero.mobilebank.FundCompObj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialFundCompPage extends DefaultPage implements
        AdapterView.OnItemClickListener {

    private Vector allFundComp;
    /**
     * Stored so a tapped company can be opened with the same type that produced this list.
     */
    private String type = "";

    public FinancialFundCompPage(MainPage mPage, String type) {
        super(mPage);
        this.type = type;
        // Type is concatenated onto the URL as given, with no encoding.
        new DownloadHtml().execute(Configuration.finFundQueryCom + type);
    }
    
    @Override
    public void setUrlResult(String result) {
            allFundComp = new Vector();

    try {
    	super.initUI();
        mPage.setMenuTitle("基金公司列表");

        mPage.setHeadLeftButton("返回");
        setOnHeadBtnClickListener(this);
        
        // A null result leaves allFundComp empty, and a JSON error leaves it partial; the list is
        // drawn either way with whatever was parsed.
        if (result != null) {
            JSONObject jObj = new JSONObject(result);
            JSONObject resObj = new JSONObject(jObj.getString("Result"));
            // "Result" and "msg" are JSON carried as strings, so each is parsed again before the
            // array is read.
            JSONArray msgArray = new JSONObject(resObj.getString("msg")).getJSONArray("msgArray");
            for (int j = 0; j < msgArray.length(); j++) {
                JSONObject aBranch = msgArray.getJSONObject(j);
                JSONArray nameArray = aBranch.names();
                aBranch.toJSONArray(nameArray);
                allFundComp.add(new FundCompObj(aBranch));
            }
        }

    } catch (JSONException e) {
        e.printStackTrace();
    }

    showFundCompList(allFundComp);
    }
    

    @Override
    public void initUI() {
    }

    @Override
    public void OnHeadBtnClick(View btn) {
        switch (btn.getId()) {
            case 1000003:
                new FinancialFundPage(mPage);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a tag are ignored; the tag is cast to String and passed on as the company
        // code.
        if (view.getTag() != null) {
            new FinancialFundListPage(mPage,(String)view.getTag(), type);
        }
    } 

    public void showFundCompList(Vector allFundComp) {
        int[] eventId = new int[allFundComp.size()];
        String[] name = new String[allFundComp.size()];
        String[] tag = new String[allFundComp.size()];

        for (int i = 0; i < allFundComp.size(); i++) {
            FundCompObj aFundComp = (FundCompObj) allFundComp.elementAt(i);
            eventId[i] = -1;
            // Code "A1" with name "X" shows as "[A1]X", while the bare code goes into tag for the
            // click handler.
            name[i]    = "[" + aFundComp.code + "]" + aFundComp.zh_name;
            tag[i]     = aFundComp.code;
        }
        LinearLayout temp = mPage.getContentUI();
        ImageListView list = new ImageListView(mPage);
        list.setTextSize(Configuration.subTitSize);
        list.setPadding(Util.multiplyWithDensity(10), 0, Util.multiplyWithDensity(10), Util.multiplyWithDensity(10));
        list.setEventId(eventId);
        list.setTexts(name);
        list.setTag(tag);
        // Height 60 is passed as a raw value, unlike the padding above, which goes through
        // multiplyWithDensity.
        list.setHeight(60);
        list.setOnItemClickListener(this);
        temp.addView(list);
    }

    
}
