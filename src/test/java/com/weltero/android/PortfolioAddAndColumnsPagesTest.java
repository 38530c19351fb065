package com.weltero.android;

import static com.weltero.android.StockManIITest.await;
import static com.weltero.android.StockTemplatePagesTest.menu;
import static com.weltero.android.StockTemplatePagesTest.pick;
import static com.weltero.android.StockTemplatePagesTest.portfolio;
import static com.weltero.android.StockTemplatePagesTest.showsAll;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltero.android.page.EditPortfolioSeqPage;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.slimquote.Res;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.stockquote.QuoteServer;

/** 新增 (a stock added to the portfolio through the category lists) and 自選欄位設定 (the portfolio's columns), on the template's tables. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioAddAndColumnsPagesTest {
    @org.junit.BeforeClass
    public static void servers() {
        StockTemplatePagesTest.servers();
    }

    @org.junit.After
    public void leave() {
        Platform.isExit = true;
    }

    /** Clicks the content table's row that shows the text. */
    static void row(StockPortfolioPage page, String text) throws Exception {
        List<View> rows = new ArrayList<View>();
        await(() -> {
            rows.clear();
            for (TextView t : StockManIITest.views(page.findViewById(Res.id.content), TextView.class, new ArrayList<TextView>()))
                if (t.getText().toString().equals(text))
                    rows.add((View) t.getParent().getParent());
            return !rows.isEmpty();
        });
        rows.get(0).performClick();
    }

    @Test
    public void addPutsACategorysStockInThePortfolio() throws Exception {
        StockManIITest.freshStart();
        int subscriptions = QuoteServer.subscriptions();
        StockPortfolioPage page = Robolectric.buildActivity(StockPortfolioPage.class,
                StockManIITest.signedIn("E123456789", "pass5678")).setup().get();
        // the list's first quotes all in (it subscribes): a late one would reach 新增, whose unsubscribe drops the categories
        await(() -> MyPortfolioProperity.stockSeq != null && MyPortfolioProperity.stockSeq.length == 3
                && QuoteServer.subscriptions() > subscriptions);
        page.findViewById(Res.id.RightButton).performClick(); // 編輯
        await(() -> "新增".equals(((TextView) page.findViewById(Res.id.RightButton)).getText().toString()));
        page.findViewById(Res.id.RightButton).performClick(); // 新增: the input and the market buttons, the market's categories
        showsAll(page, "增加", "上市");
        row(page, "水泥工業 (1)");
        row(page, "台泥 (1101)");
        StockManIITest.button(StockManIITest.dialog("請確認是否新增\"台泥(1101.tw)\""), "增加").performClick();
        StockManIITest.dialog("增加成功");
        page.findViewById(Res.id.LeftButton).performClick(); // 返回
        await(() -> MyPortfolioProperity.stockSeq.length == 4 && MyPortfolioProperity.stockSeq[3].equals("1101.tw"));
    }

    @Test
    public void columnSettingDeletesACheckedColumn() throws Exception {
        StockPortfolioPage page = portfolio();
        menu(page, 800000011);
        pick(page, "自選欄位設定");
        EditPortfolioSeqPage columns = Robolectric.buildActivity(EditPortfolioSeqPage.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<CheckBox> boxes = StockManIITest.views(columns.findViewById(Res.id.content), CheckBox.class, new ArrayList<CheckBox>());
        String column = (String) boxes.get(0).getTag();
        boxes.get(0).setChecked(true);
        columns.findViewById(Res.id.LeftButton).performClick(); // 確認刪除
        await(() -> columns.isFinishing()
                && !("," + com.weltero.util.Util.getParameter("PortfolioSeqKey")).contains("," + column + ","));
    }
}
