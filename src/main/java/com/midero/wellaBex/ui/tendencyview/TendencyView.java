/*
 * Stacks four child layers inflated from one layout (format, time, tendency and search) and drives
 * them as one chart for a service and symbol pair. onresume stores the pair, passes it to
 * FGManager's RegSymbol and resumes every layer with the same margins. onpause pauses the layers
 * and passes the same pair to UnRegSymbol. Tick and recovery callbacks reach only the tendency
 * layer, and only when their pair matches. changeSymbol pauses, waits for every layer's thread to
 * end and resumes with the new pair. getBitmap composes all layers into one captioned image.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import wellabex.object.TheApp;

import com.midero.wellaBex.FGManager.FGManager;
import com.midero.wellaBex.R;

public class TendencyView extends RelativeLayout {


    private byte m_serviceID;
    /**
     * Read when the view is constructed, so the margins below use the scale density of that
     * moment.
     */
    TheApp theApp = TheApp.getTheApp();

    /**
     * Margins in pixels, found by multiplying by the scale density and truncating with the int
     * cast; with density 2.0, XBANK and XDBANK are 6, YBANK is 24 and YDBANK is 20.
     */
    public final int XBANK = (int) (3*theApp.getScaleDensity());
    public final int YBANK = (int) (12 * theApp.getScaleDensity());
    public final int XDBANK = (int) (3*theApp.getScaleDensity());
    public final int YDBANK = (int) (10*theApp.getScaleDensity());
    /**
     * Kept non-null so the equals checks in the tick callbacks work before the first onresume.
     */
    private String	m_symbolID ="";
    /**
     * Last snapshot from getBitmap, held so the next call or onpause can recycle it.
     */
    private Bitmap	m_bitmap = null;

    public TendencyViewFormat   tendency_format;
    public TendencyViewTime		tendency_time;
    public TendencyViewTendency	tendency_tendency;
    public TendencyViewSearch	tendency_search;


    public TendencyView(Context context) {
        super(context);

        // attachToRoot is true, so the layout's children become children of this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.wellabex_tendency_view, this, true);
        tendency_format 	= (TendencyViewFormat) findViewById(R.id.tendencyViewFormat);
        tendency_time   	= (TendencyViewTime)   findViewById(R.id.tendencyViewTime);
        tendency_tendency   = (TendencyViewTendency)findViewById(R.id.tendencyViewTendency);
        tendency_search	   	= (TendencyViewSearch) findViewById(R.id.tendencyViewSearch);
    }


    public TendencyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.wellabex_tendency_view, this, true);
        tendency_format 	= (TendencyViewFormat) findViewById(R.id.tendencyViewFormat);
        tendency_time   	= (TendencyViewTime)   findViewById(R.id.tendencyViewTime);
        tendency_tendency   = (TendencyViewTendency)findViewById(R.id.tendencyViewTendency);
        tendency_search	   	= (TendencyViewSearch) findViewById(R.id.tendencyViewSearch);
    }


    /**
     * The format and search layers read their own width and height here, so a call before layout
     * leaves their edges at zero until surfaceChanged reports a different size.
     */
    public void onresume(byte serviceid, String symbolid) {
        m_serviceID = serviceid;
        m_symbolID = symbolid;

        FGManager.getInstance().RegSymbol(m_serviceID, m_symbolID);

        tendency_format.onresume(XBANK,YBANK, XDBANK, YDBANK);
        tendency_time.onresume(XBANK, YBANK, XDBANK,YDBANK, serviceid, symbolid);
        // Layers are wired together here: the tendency layer gets the time layer, and the search
        // layer gets the tendency layer, which it asks for the record under a touch.
        tendency_tendency.onresume(XBANK, YBANK, XDBANK, YDBANK, tendency_time, serviceid, symbolid);
        tendency_search.onresume(XBANK, YBANK, XDBANK, YDBANK, tendency_tendency);
    }

    /**
     * The service and symbol are left unchanged, so UnRegSymbol gets the same pair that onresume
     * registered.
     */
    public void onpause() {
        tendency_format.onpause();
        tendency_time.onpause();
        tendency_tendency.onpause();
        tendency_search.onpause();


        if ( m_bitmap != null ) {
            m_bitmap.recycle();
            m_bitmap = null;
        }

        FGManager.getInstance().UnRegSymbol(m_serviceID, m_symbolID);
    }

    /**
     * A tick for any other service or symbol is dropped, so only the shown symbol reaches the
     * tendency layer.
     */
    public void onNewMinTick( byte byServiceID, String strSymbolID ) {
        if ( m_serviceID == byServiceID && m_symbolID.equals(strSymbolID) )
        {
            tendency_tendency.onNewMinTick();
        }
    }
    public void onMinTickRecovery(byte byServiceID, String strSymbolID) {
        if ( m_serviceID == byServiceID && m_symbolID.equals(strSymbolID) )
        {
            tendency_tendency.onMinTickRecovery();
        }
    }


    public void onReconnectOccurred(){
        tendency_format.onReconnectOccurred();
        tendency_time.onReconnectOccurred();
        tendency_tendency.onReconnectOccurred();
        tendency_search.onReconnectOccurred();
    }

    /**
     * The fields are replaced only after onpause, so UnRegSymbol still receives the old pair;
     * clearView first blanks each surface.
     */
    public void changeSymbol(byte serviceid, String symbolid) {
        clearView();
        onpause();
        m_serviceID = serviceid;
        m_symbolID = symbolid;

        // wait until all drawing threads have stopped before restarting
        while(    tendency_format.checkThreadIsAlive()
                || tendency_search.checkThreadIsAlive()
                || tendency_tendency.checkThreadIsAlive()
                || tendency_time.checkThreadIsAlive()		)
        {
            // Polls every 50 ms. An interrupt is only printed, so waiting goes on until no layer
            // reports a live thread.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Registers the new pair and starts fresh drawing threads in every layer.
        onresume(m_serviceID, m_symbolID);
    }

    public void clearView() {
        tendency_format.clearView();
        tendency_search.clearView();
        tendency_tendency.clearView();
        tendency_time.clearView();
    }


    /**
     * Layers are drawn in the order time, tendency, format, search, so later ones paint over
     * earlier ones. The previous snapshot is recycled first, so a bitmap returned earlier must not
     * be used after a later call or after onpause.
     */
    public Bitmap getBitmap(String symbolName) {

        if ( m_bitmap != null ) {
            m_bitmap.recycle();
        }

        // Bitmap.createBitmap rejects a zero width or height, so this needs the view to be laid
        // out.
        m_bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);


        tendency_time.draw(true, m_bitmap);
        tendency_tendency.draw(true, m_bitmap);

        tendency_format.draw(true, m_bitmap);
        tendency_search.draw(true, m_bitmap);

        Canvas c = new Canvas();
        c.setBitmap(m_bitmap);
        c.drawColor(Color.TRANSPARENT);
        Paint p = new Paint();
        int TEXTSIZE = (int)(18*TheApp.getTheApp().getScaleDensity());
        p.setTextSize(TEXTSIZE);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        // The caption is centred: with a width of 400 and text 120 wide, x is 140. The baseline is
        // YDBANK+YBANK-5, which is 39 at density 2.0.
        float m_textwith = p.measureText(m_symbolID +" "+symbolName);
        c.drawText(m_symbolID +" "+symbolName, (int)((getWidth()-m_textwith)/2), YDBANK+YBANK-5, p);

        p.setColor(Color.argb(150,255, 255, 255));
        p.setTextSize( (int)(32 * TheApp.getTheApp().getScaleDensity()) );
        String appName = this.getResources().getString(R.string.wellabex_app_name);
        m_textwith = p.measureText(appName);
        // The translucent app name ends at the right edge (x = width − text width), with its
        // baseline twice YDBANK above the bottom.
        c.drawText(appName, (int)(getWidth() - m_textwith),(getHeight()-YDBANK*2), p);
        return m_bitmap;
    }


}
