/*
 * Draws a 24-hour line chart as an Android View: five alternating horizontal bands, a Y axis
 * labelled from YLabel, an X axis with a label and marker every four hours, and a polyline through
 * the Data entries that parse as integers. onMeasure sets the origin and tick spacing from the
 * measured size, and onDraw reads those public fields together with XLabel, YLabel, Data and
 * Title, so a drawing is only meaningful after a measure pass. YCoord turns each Data string into
 * a screen Y, scaled against YLabel[1], and returns -999 for entries that do not parse. The
 * line-drawing steps test for -999 to skip an empty hour or bridge across it. The constructors
 * install default labels and an empty Data array, SetInfo or setData replace them, and Redraw asks
 * the framework to run onDraw again.
 */
package com.cyroria.batterysaver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.util.DensityUtil;

/**
 * Only the Context is private; the geometry and data fields are public and read directly by
 * onDraw, and the geometry fields are rewritten on every measure pass.
 */
public class ChartView extends View {

    /**
     * Kept for colour lookups and for the DensityUtil conversions of the marker offsets in onDraw.
     */
    private	Context	context;
    /**
     * Set to 40 in onMeasure, which leaves room left of the axis for the Y labels drawn 30 to 40
     * px left of it.
     */
    public	int		XPoint;	//原點的 X 座標
    /**
     * Set in onMeasure to 35 px above the bottom edge; the X labels are drawn 30 px below it.
     */
    public	int		YPoint;	//原點的 Y 座標
    /**
     * Width of one hour; the X axis and the bands span 24 of these.
     */
    public	int		XScale;		//X 軸的刻度長度
    /**
     * Height of one band; the chart spans five of them, and YCoord maps one band to the value in
     * YLabel[1].
     */
    public	int		YScale;		//Y 軸的刻度長度
    public	int		XLength;	//X 軸的長度
    public	int		YLength;	//Y 軸的長度
    /**
     * Indexed by hour in onDraw, but only indices 0, 4, 8 up to 24 are drawn, so 25 entries are
     * needed for every label to appear.
     */
    public	String[]	XLabel;		//X 軸的刻度名稱
    /**
     * Entry i labels tick i counted up from the origin; YLabel[1] is also the divisor in YCoord,
     * so it must parse to a nonzero integer for points to plot.
     */
    public	String[]	YLabel;		//Y 軸的刻度名稱
    /**
     * One string per hour starting at 00:00; an entry that is null or not an integer counts as an
     * empty hour.
     */
    public	String[]	Data;	//資料顯示
    /**
     * Drawn last in onDraw, at a fixed position over the chart.
     */
    public	String		Title;	//圖表名稱

    /**
     * demo() installs default labels and an empty series, so the view can draw before SetInfo is
     * called.
     */
    public ChartView(Context context) {
        super(context);
        this.context = context;
        demo();
    }

    /**
     * Constructor used when the view is inflated from a layout; it sets the same defaults as the
     * one above.
     */
    public ChartView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        demo();
    }

    //算出 Y 軸的 Y 座標
    private int YCoord(String Str){
        // -999 is the value onDraw compares against to mean that an hour has no reading.
        int	Temp=-999;
        try{
            Temp=Integer.parseInt(Str);
            // One YLabel[1] unit of value spans one YScale; with YScale 50, YPoint 265 and
            // YLabel[1] "20", a reading of "50" gives 265 - 50*50/20 = 265 - 125 = 140.
            // Multiplying before dividing leaves integer truncation to the last step.
            Temp=YPoint-(YScale*Temp/Integer.parseInt(YLabel[1]));
        }
        catch(Exception e){}
        // Returns what Temp held when a step threw: -999 if Str itself did not parse, or the
        // parsed value if only the scaling step failed.
        return Temp;
    }

    /**
     * Paints back to front: background, bands, axes and labels, the series, the line to the first
     * reading, the early-hour bridges and finally the title, so later steps cover earlier ones
     * where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view with the background colour before anything else is painted.
        canvas.drawColor(context.getResources().getColor(R.color.accessibilty));
        // The bands alternate between paintRect and paintRect2, starting with paintRect at the
        // bottom.
        Paint paintRect=new Paint();
        paintRect.setAntiAlias(true);
        paintRect.setColor(context.getResources().getColor(R.color.chart_rect_1));

        Paint paintRect2=new Paint();
        paintRect2.setAntiAlias(true);
        paintRect2.setColor(context.getResources().getColor(R.color.chart_rect_2));

        // pLine draws both axes without anti-aliasing; pLineConnect draws the series segments
        // between consecutive readings.
        Paint pLine=new Paint();
        pLine.setStrokeWidth(2);
        pLine.setColor(context.getResources().getColor(R.color.chart));

        Paint pLineConnect=new Paint();
        pLineConnect.setStrokeWidth(2);
        pLineConnect.setAntiAlias(true);
        pLineConnect.setColor(context.getResources().getColor(R.color.chart_line_connect));

        // pDrawText is used for the labels, the title, the marker bitmaps and the lines that
        // bridge gaps; with the STROKE style its text is drawn as outlines.
        Paint pDrawText=new Paint();
        pDrawText.setStyle(Paint.Style.STROKE);
        pDrawText.setAntiAlias(true);
        pDrawText.setColor(context.getResources().getColor(R.color.chart));

        Paint pDrawText2=new Paint();
        pDrawText2.setStyle(Paint.Style.STROKE);
        pDrawText2.setAntiAlias(true);
        pDrawText2.setColor(Color.DKGRAY);
        // The size is set on pDrawText, not pDrawText2; it switches to 16 just before the title is
        // drawn.
        pDrawText.setTextSize(20);
        // The Y axis rises five bands from the origin; with YScale 50 and YPoint 265 it runs from
        // y 265 up to y 15.
        canvas.drawLine(XPoint, YPoint-(YScale*5), XPoint, YPoint , pLine);
        // The bands start 2 px right of XPoint so they do not paint over the 2 px axis line drawn
        // just before them.
        canvas.drawRect(XPoint + 2	,	YPoint-(YScale*1), XPoint+(XScale*24), YPoint-(YScale*0), paintRect);
        canvas.drawRect(XPoint + 2	,	YPoint-(YScale*2), XPoint+(XScale*24), YPoint-(YScale*1), paintRect2);
        canvas.drawRect(XPoint + 2	,	YPoint-(YScale*3), XPoint+(XScale*24), YPoint-(YScale*2), paintRect);
        canvas.drawRect(XPoint + 2	,	YPoint-(YScale*4), XPoint+(XScale*24), YPoint-(YScale*3), paintRect2);
        canvas.drawRect(XPoint + 2	,	YPoint-(YScale*5), XPoint+(XScale*24), YPoint-(YScale*4), paintRect);

        // The marker is decoded on each draw and placed 5 dp left of and 8 dp above each point it
        // marks.
        Bitmap iBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_info_green_point);
        //畫出 Y 軸
        for (int i = 0 ; YScale * i <= YLength; i++) {
            // The loop runs while the tick stays within the view height, so it can pass the last
            // YLabel entry; that index throws and the empty catch skips it. With YScale 50 and
            // height 300, i reaches 6 and YLabel[6] is skipped.
            try {
                // The top tick's label, the three-character "100" with the default labels, sits 10
                // px further left than the others; every baseline is 10 px below its tick.
                if(i==5) {
                    canvas.drawText(YLabel[i], XPoint - 40, YPoint - YScale * i + 10, pDrawText);
                }else{
                    canvas.drawText(YLabel[i], XPoint - 30, YPoint - YScale * i + 10, pDrawText);
                }
            } catch (Exception e) {
            }
        }

        //畫出 X 軸
        canvas.drawLine(XPoint , YPoint, XPoint + ((XScale * 24)), YPoint, pLine);
        // The loop runs while the tick stays within the view width, which reaches past hour 24 (i
        // up to 28 with XScale 16 and width 450); an index beyond Data or XLabel throws and the
        // catch moves on to the next i.
        for (int i = 0; XScale * i <= XLength; i++) {
            try {
                // Every fourth hour gets its label 30 px left of the tick and 30 px below the
                // axis, then a marker on its point. The label comes first, so it still appears
                // when Data is too short and the marker's read throws; an empty hour puts the
                // marker at y -999 minus 8 dp, above the view.
                if(i==0 || i==4 || i==8 || i==12|| i==16|| i==20|| i==24){
                    canvas.drawText(XLabel[i], XPoint + (XScale * i)-30, YPoint + 30, pDrawText);
                    canvas.drawBitmap(iBitmap, XPoint + (XScale * i)-DensityUtil.dip2px(context, 5),  YCoord(Data[i])-DensityUtil.dip2px(context, 8), pDrawText);
                }

                // Joins hour i-1 to hour i only when both hold readings, so an empty hour leaves
                // the series broken there until the blocks below bridge it.
                if (i > 0) {
                    if(YCoord(Data[i-1])!=-999 && YCoord(Data[i])!=-999)
                        canvas.drawLine(XPoint +(XScale * (i - 1)), YCoord(Data[i - 1]), XPoint+ XScale * i, YCoord(Data[i]), pLineConnect);
                }
            } catch (Exception e) {
            }
        }

        // Runs only when Data has more than two entries. The chain finds the first hour k from 0
        // to 23 with a reading and, when k is at least 1, draws a line from the origin to it. Each
        // else belongs to the nearest open if, so the else of the test on Data[k] runs when hours
        // 0 to k-1 are empty and hour k is not. Nothing is drawn when hour 0 holds a reading. The
        // chain reads Data up to index k, so Data must be that long.
        if (1<Data.length-1)

            if(YCoord(Data[0])==-999)
                if(YCoord(Data[1])==-999)
                    if(YCoord(Data[2])==-999)
                        if(YCoord(Data[3])==-999)
                            if(YCoord(Data[4])==-999)
                                if(YCoord(Data[5])==-999)
                                    if(YCoord(Data[6])==-999)
                                        if(YCoord(Data[7])==-999)
                                            if(YCoord(Data[8])==-999)
                                                if(YCoord(Data[9])==-999)
                                                    if(YCoord(Data[10])==-999)
                                                        if(YCoord(Data[11])==-999)
                                                            if(YCoord(Data[12])==-999)
                                                                if(YCoord(Data[13])==-999)
                                                                    if(YCoord(Data[14])==-999)
                                                                        if(YCoord(Data[15])==-999)
                                                                            if(YCoord(Data[16])==-999)
                                                                                if(YCoord(Data[17])==-999)
                                                                                    if(YCoord(Data[18])==-999)
                                                                                        if(YCoord(Data[19])==-999)
                                                                                            if(YCoord(Data[20])==-999)
                                                                                                if(YCoord(Data[21])==-999)
                                                                                                    if(YCoord(Data[22])==-999) {
                                                                                                        // Hours 0 to 22 are all empty here; a reading at
                                                                                                        // hour 23 is joined to the origin and marked,
                                                                                                        // otherwise nothing is drawn.
                                                                                                        if(YCoord(Data[23])!=-999) {
                                                                                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 23)), YCoord(Data[23]), pDrawText);
                                                                                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 23)-DensityUtil.dip2px(context, 5),  YCoord(Data[23])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                                        }
                                                                                                    } else {
                                                                                                            // Markers are added in this chain only for hours 7,
                                                                                                            // 9 to 11, 13 to 15, 17 to 19 and 21 to 23;
                                                                                                            // multiples of four already received one in the X
                                                                                                            // loop.
                                                                                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 22)), YCoord(Data[22]), pDrawText);
                                                                                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 22)-DensityUtil.dip2px(context, 5),  YCoord(Data[22])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                                    }
                                                                                                else {
                                                                                                    canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 21)), YCoord(Data[21]), pDrawText);
                                                                                                    canvas.drawBitmap(iBitmap, XPoint + (XScale * 21)-DensityUtil.dip2px(context, 5),  YCoord(Data[21])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                                }
                                                                                            else {
                                                                                                canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 20)), YCoord(Data[20]), pDrawText);
                                                                                            }
                                                                                        else {
                                                                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 19)), YCoord(Data[19]), pDrawText);
                                                                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 19)-DensityUtil.dip2px(context, 5),  YCoord(Data[19])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                        }
                                                                                    else {
                                                                                        canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 18)), YCoord(Data[18]), pDrawText);
                                                                                        canvas.drawBitmap(iBitmap, XPoint + (XScale * 18)-DensityUtil.dip2px(context, 5),  YCoord(Data[18])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                    }
                                                                                else {
                                                                                    canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 17)), YCoord(Data[17]), pDrawText);
                                                                                    canvas.drawBitmap(iBitmap, XPoint + (XScale * 17)-DensityUtil.dip2px(context, 5),  YCoord(Data[17])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                                }
                                                                            else {
                                                                                canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 16)), YCoord(Data[16]), pDrawText);
                                                                            }
                                                                        else {
                                                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 15)), YCoord(Data[15]), pDrawText);
                                                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 15)-DensityUtil.dip2px(context, 5),  YCoord(Data[15])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                        }
                                                                    else {
                                                                        canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 14)), YCoord(Data[14]), pDrawText);
                                                                        canvas.drawBitmap(iBitmap, XPoint + (XScale * 14)-DensityUtil.dip2px(context, 5),  YCoord(Data[14])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                    }
                                                                else {
                                                                    canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 13)), YCoord(Data[13]), pDrawText);
                                                                    canvas.drawBitmap(iBitmap, XPoint + (XScale * 13)-DensityUtil.dip2px(context, 5),  YCoord(Data[13])-DensityUtil.dip2px(context, 8), pDrawText);
                                                                }
                                                            else {
                                                                canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 12)), YCoord(Data[12]), pDrawText);
                                                            }
                                                        else {
                                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 11)), YCoord(Data[11]), pDrawText);
                                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 11)-DensityUtil.dip2px(context, 5),  YCoord(Data[11])-DensityUtil.dip2px(context, 8), pDrawText);
                                                        }
                                                    else {
                                                        canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 10)), YCoord(Data[10]), pDrawText);
                                                        canvas.drawBitmap(iBitmap, XPoint + (XScale * 10)-DensityUtil.dip2px(context, 5),  YCoord(Data[10])-DensityUtil.dip2px(context, 8), pDrawText);
                                                    }
                                                else {
                                                    canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 9)), YCoord(Data[9]), pDrawText);
                                                    canvas.drawBitmap(iBitmap, XPoint + (XScale * 9)-DensityUtil.dip2px(context, 5),  YCoord(Data[9])-DensityUtil.dip2px(context, 8), pDrawText);
                                                }
                                            else {
                                                canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 8)), YCoord(Data[8]), pDrawText);
                                            }
                                        else {
                                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 7)), YCoord(Data[7]), pDrawText);
                                            canvas.drawBitmap(iBitmap, XPoint + (XScale * 7)-DensityUtil.dip2px(context, 5),  YCoord(Data[7])-DensityUtil.dip2px(context, 8), pDrawText);
                                        }
                                    else {
                                        // For hours 1 to 6 only the line is drawn; hour 4 is
                                        // marked by the X loop and the others stay unmarked.
                                        canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 6)), YCoord(Data[6]), pDrawText);
                                    }
                                else {
                                    canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 5)), YCoord(Data[5]), pDrawText);
                                }
                            else {
                                canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 4)), YCoord(Data[4]), pDrawText);
                            }
                        else {
                            canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 3)), YCoord(Data[3]), pDrawText);
                        }
                    else {
                        canvas.drawLine(XPoint, YPoint, XPoint + ((XScale * 2)), YCoord(Data[2]), pDrawText);
                    }
                else {
                    // The first reading is at hour 1, so the line runs from the origin to hour 1.
                    canvas.drawLine(XPoint	,YPoint, XPoint + ((XScale * 1)), YCoord(Data[1]), pDrawText);
                }


        // This bridges gaps within the first hours. For each empty Data[j] with j from 1 to 6, it
        // looks ahead up to five entries for the next reading and joins it to the point before the
        // gap, or to the origin. The j==6, 5, 4, 3 and 2 breaks stop the look-ahead before it
        // passes index 7. Data must be long enough for every index this reads.
        // Only the first empty hour of a gap is handled (Data[j-1] is a reading, or j is 1): a
        // later one lies in a gap already bridged from its start.
        if (Data.length>1)

            for(int j=1;j<7;j++){
                // Example: readings at hours 2 and 5, with 3 and 4 empty. At j=3 hour 3 is empty
                // and hour 2 is not; hour 4 fails the one-ahead test, hour 5 passes the two-ahead
                // test, and the line joins (XPoint+2*XScale, y of hour 2) to (XPoint+5*XScale, y
                // of hour 5). At j=4 the guard fails because hour 3 is empty.
                if(YCoord(Data[j])==-999 && (j==1 || YCoord(Data[j-1])!=-999)){
                    // Each break leaves the for loop itself, so a look-ahead stopped here also
                    // ends the scan of later hours.
                    if(j==6) break;
                    if(YCoord(Data[j+1])!=-999){
                        // When hour j-1 holds a reading the bridge starts there; otherwise, at
                        // j==1 with hour 0 empty, the tests that follow fail as well and the line
                        // starts at the origin.
                        if(YCoord(Data[j-1])!=-999){
                            canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]), XPoint+XScale*(j+1), YCoord(Data[j+1]), pDrawText);
                        }else if(YCoord(Data[j])!=-999){
                            canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+1), YCoord(Data[j+1]), pDrawText);
                        }else if(YCoord(Data[0])!=-999){
                            canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+1), YCoord(Data[j+1]), pDrawText);
                        }else{
                            canvas.drawLine(XPoint, YPoint,  XPoint+XScale*(j+1), YCoord(Data[j+1]), pDrawText);
                        }
                    }else{
                        if(j==5) break;
                        // Two-ahead test: hours j and j+1 are both empty.
                        if(YCoord(Data[j+2])!=-999){
                            if(YCoord(Data[j-1])!=-999){
                                canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+2), YCoord(Data[j+2]), pDrawText);
                            }else if(YCoord(Data[j])!=-999){
                                canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+2), YCoord(Data[j+2]), pDrawText);
                            }else if(YCoord(Data[0])!=-999){
                                canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+2), YCoord(Data[j+2]), pDrawText);
                            }else{
                                canvas.drawLine(XPoint, YPoint,  XPoint+XScale*(j+2), YCoord(Data[j+2]), pDrawText);
                            }
                        }else{
                            if(j==4) break;
                            // Three-ahead test, reached only for j up to 3, with hours j to j+2
                            // empty.
                            if(YCoord(Data[j+3])!=-999){
                                if(YCoord(Data[j-1])!=-999){
                                    canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+3), YCoord(Data[j+3]), pDrawText);
                                }else if(YCoord(Data[j+1])!=-999){
                                    canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+3), YCoord(Data[j+3]), pDrawText);
                                }else if(YCoord(Data[j])!=-999){
                                    canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+3), YCoord(Data[j+3]), pDrawText);
                                }else if(YCoord(Data[0])!=-999){
                                    canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+3), YCoord(Data[j+3]), pDrawText);
                                }else{
                                    canvas.drawLine(XPoint, YPoint,  XPoint+XScale*(j+3), YCoord(Data[j+3]), pDrawText);
                                }
                            }else{
                                if(j==3) break;
                                // Four-ahead test, reached only for j of 1 or 2.
                                if(YCoord(Data[j+4])!=-999){
                                    if(YCoord(Data[j-1])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }else if(YCoord(Data[j+2])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }else if(YCoord(Data[j+1])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }else if(YCoord(Data[j])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }else if(YCoord(Data[0])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }else{
                                        canvas.drawLine(XPoint, YPoint,  XPoint+XScale*(j+4), YCoord(Data[j+4]), pDrawText);
                                    }
                                }else{
                                    if(j==2) break;
                                    // Only j==1 gets here, with hours 1 to 5 empty. An empty hour
                                    // 6 yields a zero-length line at hour 0 and ends the scan;
                                    // otherwise hour 6 is joined from hour 0 when it holds a
                                    // reading, or from the origin when it does not.
                                    if(YCoord(Data[j+5])==-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),  XPoint+XScale*(j-1), YCoord(Data[j-1]), pDrawText);
                                        break;
                                    }else if(YCoord(Data[j-1])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),   XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }else if(YCoord(Data[j+3])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),   XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }else if(YCoord(Data[j+2])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),   XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }else if(YCoord(Data[j+1])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),   XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }
                                    else if(YCoord(Data[j])!=-999){
                                        canvas.drawLine(XPoint+(XScale*(j-1)), YCoord(Data[j-1]),   XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    } else if(YCoord(Data[0])!=-999){
                                        canvas.drawLine(XPoint, YPoint, XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }else{
                                        canvas.drawLine(XPoint, YPoint, XPoint+XScale*(j+5), YCoord(Data[j+5]), pDrawText);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        // The title goes last, in 16 px text, so it sits over the bands and lines.
        pDrawText.setTextSize(16);
        canvas.drawText(Title, 150, 50, pDrawText);

    }

    /**
     * Defaults: 25 hour labels from 00:00 to 24:00 and six Y labels, where "20" per band sets the
     * scale. Data is empty, so until data arrives onDraw draws only the bands, axes and labels,
     * and both series blocks are skipped by their length checks.
     */
    private void demo() {
        XLabel = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00","24:00"};
        YLabel = new String[]{"", "20", "40", "60", "80","100"};
        Data=new String[]{};
        Title = "";
    }


    /**
     * Recomputes the geometry on every measure pass and overwrites any values set on the public
     * fields. With the 450 by 300 fallback: XPoint 40, YPoint 265, XScale (450-60)/24 = 16 and
     * YScale (300-50)/5 = 50, so the axis ends at x 424, 26 px from the right edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int	Width	= measureWidth(widthMeasureSpec);
        int	Height	= measureHeight(heightMeasureSpec);
        setMeasuredDimension(Width, Height);

        XLength = Width;
        YLength = Height;
        XPoint=40;
        // The 35 px below the origin hold the X labels; the 50 subtracted for YScale also leaves
        // 15 px above the top band (265 - 5*50 = 15).
        YPoint=YLength-35;
        // The 60 is the 40 px left margin plus 20 px on the right, shared among 24 hourly
        // intervals.
        XScale=(XLength-60)/24;
        YScale=(YLength-50)/5;
    }

    /**
     * AT_MOST and EXACTLY both take the offered size, so wrap_content fills whatever space the
     * parent allows; only UNSPECIFIED falls back to 450 px.
     */
    private int measureWidth(int measureSpec) {
        int		PreferredWidth			= 450;
        int		WidthMode				= MeasureSpec.getMode(measureSpec);
        int		WidthSize				= MeasureSpec.getSize(measureSpec);
        int		Result;
        if((WidthMode == MeasureSpec.AT_MOST) || (WidthMode == MeasureSpec.EXACTLY))
            Result				= WidthSize;
        else
            Result				= PreferredWidth;
        return Result;
    }

    /**
     * Same rule as measureWidth, with a 300 px fallback.
     */
    private int measureHeight(int measureSpec) {
        int		PreferredHeight			= 300;
        int		HeightMode				= MeasureSpec.getMode(measureSpec);
        int		HeightSize				= MeasureSpec.getSize(measureSpec);
        int		Result;
        if((HeightMode == MeasureSpec.AT_MOST) || (HeightMode == MeasureSpec.EXACTLY))
            Result				= HeightSize;
        else
            Result				= PreferredHeight;
        return Result;
    }

    //重新繪製表格, 當  Chart 的內容改變時, 必須呼叫這個函式.
    public	void Redraw() {
        // Only schedules onDraw; the geometry from the last measure pass is reused.
        invalidate();
    }

    //設定表格資料的函式.
    public	void SetInfo(String[] iXLabel, String[] iYLabel, String[] iData, String iTitle) {
        // The arrays are stored by reference, so later edits by the caller show up on the next
        // draw. Nothing is invalidated here, so Redraw must follow, and YLabel[1] must stay a
        // nonzero integer for YCoord to plot points.
        XLabel	= iXLabel;
        YLabel	= iYLabel;
        Data	= iData;
        Title	= iTitle;
    }

    public String[] getData(){
        // Returns the stored array itself, so changes made through it reach the next draw.
        return Data;
    }

    public void setData(String[] arr){
        // Replaces only Data; like SetInfo it does not invalidate, so Redraw is still needed.
        Data = arr;
    }

}
