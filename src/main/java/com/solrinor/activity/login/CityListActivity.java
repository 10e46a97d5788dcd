/*
 * Shows a header row and a list of countries with their dialing codes, grouped under letter
 * headings, and hands the tapped entry back to the caller with RESULT_OK. On start it reads the
 * locale to choose Chinese or English names, opens a progress dialog and sends a signed request.
 * requestSuccess turns the response into CityModel rows in A-to-Z groups and installs ListAdapter.
 * ListAdapter also rebuilds alphaIndexer, the letter-to-row map that LetterListViewListener uses
 * to jump the list when the side letter bar is touched. A floating overlay shows the touched
 * letter until a Handler hides it 700 ms after the last touch, and onDestroy removes both.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.CityModel;
import com.solrinor.bean.InternationalCodeBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityListActivity extends BaseActivity implements RequestListener {
    /**
     * Bound to the looper of the thread that runs initViewsAndEvents. It delays overlayThread, and
     * onDestroy clears it before the overlay window is removed.
     */
    private Handler handler;
    /**
     * There is one shared Runnable instance, so removeCallbacks in the letter listener cancels the
     * earlier pending hide before a new one is posted.
     */
    private OverlayThread overlayThread;
    /**
     * Maps a section letter to the index of its first row in the adapter's list, not counting the
     * header. ListAdapter replaces this map each time an adapter is built, and letters with no
     * rows have no key.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Has the same length as the list. Only an index where a new letter starts holds that letter;
     * every other slot stays null.
     */
    private String[] sections;
    private BaseAdapter adapter;
    /**
     * Lives in its own window added through WindowManager rather than in the layout, so onDestroy
     * has to remove it.
     */
    private TextView overlay;
    private MyLetterListView letterListView;
    private ListView mCityList;
    private ArrayList<CityModel> mCityNames;
    /**
     * Set to true when the locale's country is CN, TW or HK. It decides both which list is parsed
     * from the response and which name each row shows.
     */
    boolean isChinese=true;


    @Override
    protected int getContentViewLayoutID() {
        // The layout named here must contain the city_list and cityLetterListView views that
        // initViewsAndEvents looks up by id and casts.
        return R.layout.activity_city_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(getString(R.string.select_city));
        mCityList = (ListView) findViewById(R.id.city_list);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        // The header is added before requestSuccess sets any adapter and becomes list position 0.
        // That is why item clicks skip position 0 and letter jumps add 1.
        initHeaderView();
        mCityNames = getCityNames();
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // Starts empty, so letter touches before the response arrives only flash the overlay.
        // ListAdapter later replaces this map.
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        // The overlay must exist before any letter touch arrives, because the letter listener
        // calls overlay.setText without a null check.
        initOverlay();
        mCityList.setOnItemClickListener(new CityListOnItemClick());
        // getCountry gives the region part of the locale, so zh_TW yields TW and isChinese becomes
        // true, while en_US yields US and it becomes false.
        String country= getResources().getConfiguration().locale.getCountry();
        if(country.equalsIgnoreCase("CN") ||   country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")){
            isChinese=true;
        }else{
            isChinese=false;
        }
        // The progress opened here is closed in both requestSuccess and requestFail, whichever one
        // the request ends in.
        CustomProgress.openprogress(mContext,"");
        getInternationalCode();
    }

    private void initHeaderView() {
        AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the root layout parameters, so the width and height
        // for a list row are set explicitly just below.
        View headerView = View.inflate(this, R.layout.header_view, null);
        headerView.setLayoutParams(localLayoutParams);
        mCityList.addHeaderView(headerView);
    }

    private ArrayList<CityModel> getCityNames() {
        ArrayList<CityModel> testList = new ArrayList<CityModel>();
        return testList;
    }
    /**
     * A null list leaves any earlier adapter in place. Each call builds a fresh ListAdapter, whose
     * constructor also rebuilds alphaIndexer and sections.
     */
    private void setAdapter(List<CityModel> list) {
        if (list != null) {
                {
                adapter = new ListAdapter(this, list);
                mCityList.setAdapter(adapter);
            }

        }
    }

    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        //每点击一个item条目就从adapter里面取出对应的实体，作为结果返回上一个界面
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            // Position 0 is the header row, which has no model. mCityList.getAdapter() returns the
            // header-wrapping adapter, so getItem(position) already allows for the header:
            // position 1 is list item 0.
            if (position != 0) {
                CityModel cityModel = (CityModel) mCityList.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cityModel", cityModel);
                // The result goes back in the same Intent that started this screen, under the key
                // cityModel.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }

        }
    }

    /**
     * Shows CityModel rows and expects the list to be grouped by nameSort, so that each letter
     * forms one contiguous run. Its constructor records where each run starts.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityModel> list;

        public ListAdapter(Context context, List<CityModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            // For nameSort values A, A, B, D this loop stores A→0, B→2 and D→3 in alphaIndexer,
            // and sections becomes A, null, B, D.
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = (list.get(i)).getNameSort();
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? (list.get(i - 1)).getNameSort() : " ";
                // Row 0 is compared with a single space, so it always starts a group. If one
                // letter appeared in two separate runs, put would keep the later start index.
                if (!previewStr.equals(currentStr)) {
                    String name = (list.get(i)).getNameSort();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            // Counts only model rows; the header is counted by the wrapper that ListView puts
            // around this adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the index within the model list, which does not count the header.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new view is inflated, and its child views are cached in a
            // ViewHolder tag, only when none is passed in. A recycled view reuses its holder, so
            // every field below must be set on both paths or old values would show through.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.view_item_top_line = convertView.findViewById(R.id.view_item_top_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name;
            if(isChinese){
                 name = (list.get(position)).getCountryNameCn();
            }else{
                name = (list.get(position)).getCountryNameEn();
            }
            holder.name.setText(name);
            // The stored code is shown with a leading plus, so a stored 44 reads +44.
            holder.code.setText("+"+(list.get(position)).getInternationalCode());
            String currentStr = (list.get(position)).getNameSort();
            String previewStr = (position - 1) >= 0 ? (list.get(position - 1)).getNameSort() : " ";
            // Uses the same run test as the constructor: the first row of a letter shows the
            // letter heading and hides the top line, and later rows hide the heading and show the
            // line. For rows A, A, B, rows 0 and 2 show headings and row 1 shows the line.
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
                holder.view_item_top_line.setVisibility(View.GONE);
            } else {
                holder.alpha.setVisibility(View.GONE);
                holder.view_item_top_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the four child views so that getView does not search the view tree again for a
         * recycled row.
         */
        private class ViewHolder {
            TextView alpha;
            TextView name;
            TextView code;
            View view_item_top_line;
        }

    }

    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // For a letter with no rows, or any touch before an adapter exists, the jump is
            // skipped but the overlay still shows the letter.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // Adds 1 because the header occupies position 0 of mCityList. For example, B→2 in
                // alphaIndexer selects list position 3.
                mCityList.setSelection(position + 1);
            }
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            // Removing before posting means rapid letter changes keep the overlay visible until
            // 700 ms after the last change, instead of hiding it partway through.
            handler.removeCallbacks(overlayThread);
            // 延迟700毫秒去除显示的 字母（A-Z）
            handler.postDelayed(overlayThread, 700);
        }
    }

    /**
     * This is a plain Runnable, not a thread. The handler runs it on its own looper, the one that
     * created the views, so changing the overlay there is allowed.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        // Stays INVISIBLE until the first letter touch. After that the letter listener and
        // OverlayThread switch it between VISIBLE and GONE.
        overlay.setVisibility(View.INVISIBLE);
        // The not-focusable and not-touchable flags let touches and key input reach the activity
        // window underneath, and TRANSLUCENT allows a see-through background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The window stays attached across the screen's life until onDestroy removes it.
        windowManager.addView(overlay, lp);


    }

    @Override
    protected void onDestroy() {
        // The pending hide is cancelled first so it cannot run after the overlay is removed. The
        // overlay window must be removed before the activity goes away, or the window is leaked.
        handler.removeCallbacks(overlayThread);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        super.onDestroy();
    }
    private void getInternationalCode(){
        String mac= BaseApplication.getInstance().getMac();
        // The time value comes from shared preferences under key_time and is used only inside the
        // token, not sent as its own parameter.
        String time=SpUtil.getShareData("key_time");
        String pcode= ConfigInfo.pcode;
        // The token is the hex HMAC-SHA1 of mac, time and pcode joined with no separator.
        String token=SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY",mac+time+pcode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mac",mac);
        map.put("pcode",pcode);
        map.put("token",token);
        // The request carries mac, pcode and token. Its outcome is delivered to requestSuccess or
        // requestFail of this activity, which is passed as the listener.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG_VOLLEY, map,
                HttpConstants.Paths.getInternationalCode, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void requestSuccess(String url, String response, String status, Object object) {
        // The progress closes before parsing, so a JSONException leaves the screen with no
        // progress dialog and no rows; the exception is only logged.
        CustomProgress.closeprogress();
        Log.e(TAG_LOG,""+response);
        try {
            JSONObject jsonInfo = new JSONObject(response);
            // Expects a top-level internationalCode object that holds internationalCodeListCn and
            // internationalCodeListEn. A missing key throws JSONException.
            JSONObject internationalCode = jsonInfo.getJSONObject("internationalCode");
            JSONObject listcn;
            if(isChinese){
                listcn = internationalCode.getJSONObject("internationalCodeListCn");
            }else {
                listcn = internationalCode.getJSONObject("internationalCodeListEn");
            }
            // The chosen list is turned back into text and handed to fastjson, which fills the
            // bean's per-letter lists A to Z.
            InternationalCodeBean internationalCodeBean = JSON.parseObject(listcn.toString(), InternationalCodeBean.class);

            // The 26 loops below run in letter order and tag each row with its loop's letter
            // rather than anything derived from the name. The list therefore comes out grouped as
            // A, B, and so on to Z, which is the grouping ListAdapter expects. For example, two
            // entries under A and one under C give nameSort A, A, C, and alphaIndexer becomes A→0,
            // C→2.
            List<CityModel> cityModels = new ArrayList<>();
            //国家名称需要判断语言
            for (int i = 0; i <internationalCodeBean.getA().size() ; i++) {
                CityModel cityModel = new CityModel();
                // Both language names are copied whichever list was parsed, because getView reads
                // the one that matches isChinese.
                cityModel.setCountryNameCn(internationalCodeBean.getA().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getA().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getA().get(i).getInternationalCode());
                cityModel.setNameSort("A");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getB().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getB().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getB().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getB().get(i).getInternationalCode());
                cityModel.setNameSort("B");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getC().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getC().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getC().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getC().get(i).getInternationalCode());
                cityModel.setNameSort("C");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getD().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getD().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getD().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getD().get(i).getInternationalCode());
                cityModel.setNameSort("D");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getE().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getE().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getE().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getE().get(i).getInternationalCode());
                cityModel.setNameSort("E");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getF().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getF().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getF().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getF().get(i).getInternationalCode());
                cityModel.setNameSort("F");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getG().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getG().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getG().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getG().get(i).getInternationalCode());
                cityModel.setNameSort("G");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getH().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getH().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getH().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getH().get(i).getInternationalCode());
                cityModel.setNameSort("H");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getI().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getI().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getI().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getI().get(i).getInternationalCode());
                cityModel.setNameSort("I");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getJ().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getJ().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getJ().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getJ().get(i).getInternationalCode());
                cityModel.setNameSort("J");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getK().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getK().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getK().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getK().get(i).getInternationalCode());
                cityModel.setNameSort("K");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getL().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getL().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getL().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getL().get(i).getInternationalCode());
                cityModel.setNameSort("L");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getM().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getM().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getM().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getM().get(i).getInternationalCode());
                cityModel.setNameSort("M");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getN().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getN().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getN().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getN().get(i).getInternationalCode());
                cityModel.setNameSort("N");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getO().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getO().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getO().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getO().get(i).getInternationalCode());
                cityModel.setNameSort("O");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getP().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getP().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getP().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getP().get(i).getInternationalCode());
                cityModel.setNameSort("P");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getQ().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getQ().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getQ().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getQ().get(i).getInternationalCode());
                cityModel.setNameSort("Q");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getR().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getR().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getR().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getR().get(i).getInternationalCode());
                cityModel.setNameSort("R");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getS().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getS().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getS().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getS().get(i).getInternationalCode());
                cityModel.setNameSort("S");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getT().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getT().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getT().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getT().get(i).getInternationalCode());
                cityModel.setNameSort("T");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getU().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getU().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getU().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getU().get(i).getInternationalCode());
                cityModel.setNameSort("U");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getV().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getV().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getV().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getV().get(i).getInternationalCode());
                cityModel.setNameSort("V");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getW().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getW().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getW().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getW().get(i).getInternationalCode());
                cityModel.setNameSort("W");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getX().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getX().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getX().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getX().get(i).getInternationalCode());
                cityModel.setNameSort("X");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getY().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getY().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getY().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getY().get(i).getInternationalCode());
                cityModel.setNameSort("Y");
                cityModels.add(cityModel);
            }
            for (int i = 0; i <internationalCodeBean.getZ().size() ; i++) {
                CityModel cityModel = new CityModel();
                cityModel.setCountryNameCn(internationalCodeBean.getZ().get(i).getCountryNameCn());
                cityModel.setCountryNameEn(internationalCodeBean.getZ().get(i).getCountryNameEn());
                cityModel.setInternationalCode(internationalCodeBean.getZ().get(i).getInternationalCode());
                cityModel.setNameSort("Z");
                cityModels.add(cityModel);
            }
            // Installing the adapter also replaces alphaIndexer, so letter jumps start working
            // only from here on.
            setAdapter(cityModels);
        } catch (JSONException e) {
            Log.i(TAG_LOG, e.toString());
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // A failure closes the progress and says so. No adapter is set, so the list stays empty
        // and letter touches scroll nothing.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
