/*
 * Builds a server-defined form: inData fetches the list of rows and inflates one view per row into
 * ll_basic according to each row's "type" code, and each row's map in dataListArray doubles as the
 * store for the user's answer (under list_item, list_field or list_item_img). Tag rows open a
 * popup filled by gz_newbus, image rows go through ChoseSingleImgDialog, onActivityResult and
 * uploadImg, and address rows run a cascading province, city and zone picker through getAdreess.
 * The shared indexes selectedIndex and imageItemIndex tie each pending popup or image result back
 * to its row. On the submit button every row's flag=value pair is joined into one string and sent
 * by tijiao. Data index i and ll_basic child i refer to the same row only while every row's type
 * is one of 0 to 6, since any other type adds no view.
 */
package com.pririnix.app.moreservice.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririnix.app.R;
import com.pririnix.app.moreservice.adapter.SelectAdapter;
import com.pririnix.app.utils.ChoseSingleImgDialog;
import com.cylezo.view.adapter.WsViewAdapter;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZiLiaoTxActivity extends CommonActivity {
    /**
     * Sent unchanged as the "type" request parameter by inData, tijiao and gz_newbus, so every
     * call in this screen works on the same form.
     */
    private String type;//信息
    private LinearLayout ll_basic;
    private LinearLayout ll_basic_item,ll_basic_item0,ll_basic_item3,ll_basic_item4;
    private String zone_id;
    private ListView listview;
    public LayoutInflater mLayoutInflater;
    private TextView tv_centen;
    private TextView tv_zone;
    private TextView tv_city;
    private TextView tv_province;
    /**
     * Ids of the current address choice; cleared from the lower levels whenever a higher level is
     * picked, and joined into list_address at submit time.
     */
    private String province_id;
    private String city_id;
    private Spinner select_spinner;
    SelectAdapter adapter_s;
    /**
     * Row index (both in dataListArray and among ll_basic's children) whose tag popup is open;
     * gz_newbus reads it to know which row view and which map to update.
     */
    private   int selectedIndex;
    /**
     * Tag choices last loaded by gz_newbus; the positions in the TagFlowLayout selection index
     * into this list.
     */
    private ArrayList<HashMap<String, String>> list=new ArrayList<>();
    private Button btn_basic;
    private String type_id;// 分类id
    private String list_address;//详细位置
    private String bq_id;//标签id
    /**
     * These widget fields always point at the most recently inflated row of their kind, because
     * each getViewN call rebinds them.
     */
    private TextView tv_basic,tv_basic_s,tv_basic_s0,tv_basic_s3,tv_basic_s4,tv_basic_type3;
    public ListView lv_pop;
    public PopupWindow WindowP;
    public WsViewAdapter adapter;
    private ImageView iv_left,iv_s3;
    private TextView tv_right,tv_basic_type,tv_basic_type0;
    ChoseSingleImgDialog choseSingleImgdialog;
    private TextView tv,tv_basic_t;
    private EditText et_basic,et_v4;
    private LinearLayout llview;
    /**
     * sb collects the chosen tag names and sb1 their ids, each entry followed by a comma that the
     * confirm button trims off.
     */
    StringBuffer sb,sb1;
    private TagFlowLayout tagselect_TagFlowLayout;
    private ArrayList<HashMap<String, String>> dataListArray;
    private LayoutInflater mInflater;
    /**
     * val and the val_N fields accumulate the "&flag=value" fragments per row type during submit;
     * they are reset at the start of each submit click so a retry after an error does not repeat
     * fragments.
     */
    private String val="";
    private String val_1="";
    private String val_2="";
    private String val_3="";
    private String val_4="";
    private String val_6="";
    private int tag=1;
    /**
     * Where the camera is asked to write its photo; onActivityResult reads the camera result back
     * from this same path.
     */
    private String mFilePath = Environment.getExternalStorageDirectory().getPath() + "/photo.jpg";
    private int itemIndex,imageItemIndex;//添加图片下表
    /**
     * Value of btn_status from the index response; "0" leaves the submit button greyed out and
     * disabled.
     */
    private String btn_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests started from here answer through mhandler, so the layout and views must be
        // bound before inData runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);
        // Falls back to an empty string so the requests send "" rather than a null type.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }else {
            type="";
        }
        initViews();
        inData();
        // mInflater is only read inside gz_newbus's tag adapter, which can run only after the form
        // has loaded and a tag row is tapped, so setting it after inData starts is early enough.
        mInflater=LayoutInflater.from(this);
    }
    protected void initViews() {

        tv_centen= (TextView) findViewById(R.id.tv_center);
        mLayoutInflater=LayoutInflater.from(this);
        btn_basic= (Button) findViewById(R.id.btn_basic);
        listview= (ListView) findViewById(R.id.listview_basic);
        ll_basic= (LinearLayout) findViewById(R.id.ll_basic);
    }

    /**
     * Loads the form definition and builds the rows. For each row it inflates the matching view,
     * copies the server values into it, seeds the answer key in the row map from any existing
     * value, and attaches listeners that capture the row index. It then wires the submit button,
     * which serialises all answers and calls tijiao.
     */
    private void inData() {
        DialogUtil.showLoadingDialog(this);
        String[] keys = {"mod", "action", "u_token", "type"};
        String[] vals = {"suser_info", "index" , Global.getUtoken(),type};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                btn_status=data.getDataMapValueByKey("btn_status");
                // btn_status decides whether the user may submit: "0" shows the disabled drawable
                // and blocks clicks, anything else shows the active drawable.
                if(btn_status.equals("0")){
                    btn_basic.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
                    btn_basic.setEnabled(false);
                }else {
                    btn_basic.setBackgroundDrawable(getResources().getDrawable(R.drawable.lianxita));
                    btn_basic.setEnabled(true);
                }
                tv_centen.setText(data.getDataMapValueByKey("title"));
                dataListArray=data.getDataListArray();
                // Every handled type adds exactly one child to ll_basic, which keeps child index i
                // equal to data index i for the listeners below.
                for (int i = 0; i < dataListArray.size(); i++) {
                    // Type 2 is a text entry with an overlay hint: value1 is the hint and value2
                    // any saved text. Saved text is also copied into list_item so it is submitted
                    // even if the user never edits it.
                    if(dataListArray.get(i).get("type").equals("2")){
                        ll_basic.addView(getView());
                        tv_basic.setText(dataListArray.get(i).get("title"));
                        if(dataListArray.get(i).get("value2").isEmpty()){
                            tv.setHint(dataListArray.get(i).get("value1"));
                        }else {
                            et_basic.setText(dataListArray.get(i).get("value2"));
                            dataListArray.get(i).put("list_item",dataListArray.get(i).get("value2") );
                        }
                        // The row index is copied into a final local because i keeps changing; the
                        // listener uses it both as the data index and as the ll_basic child index.
                        final int  rowIndex=i;
                        et_basic.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The row is looked up by position rather than through tv, because
                                // tv has been rebound to whichever type 2 row was inflated last.
                                View view = ll_basic.getChildAt(rowIndex);
                                // Shows the overlay hint only while the field is empty, for
                                // example visible for "" and hidden for "a".
                                if (TextUtils.isEmpty(s)) {
                                    if (((TextView)view.findViewById(R.id.tv)).getVisibility() == View.GONE) {
                                        ((TextView)view.findViewById(R.id.tv)).setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    if (((TextView)view.findViewById(R.id.tv)).getVisibility() != View.GONE) {
                                        ((TextView)view.findViewById(R.id.tv)).setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Every edit overwrites the row's answer, so the submit loop
                                // always reads the latest text.
                                dataListArray.get(rowIndex).put("list_item",s.toString());
                            }
                        });
                    }else if(dataListArray.get(i).get("type").equals("1")){
                        // Type 1 is a tag selector: value2 is the current tag text, value1 the
                        // label and value3 the current ids, which seed list_field so an untouched
                        // row still submits its old ids.
                        ll_basic.addView(getView1());
                        tv_basic_s.setText(dataListArray.get(i).get("title"));
                        tv_basic_t.setText(dataListArray.get(i).get("value2"));
                        tv_basic_type.setText(dataListArray.get(i).get("value1"));
                        dataListArray.get(i).put("list_field",dataListArray.get(i).get("value3"));
                        final int  rowIndex=i;
                        ll_basic_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remembering the row before opening the popup lets the
                                // asynchronous gz_newbus callback update the correct row and map.
                                selectedIndex=rowIndex;
                                showcompany();
                                //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);;
                                imm.hideSoftInputFromWindow(v.getWindowToken(),0);

                            }
                        });

                    }else if(dataListArray.get(i).get("type").equals("3")){
                        // Type 3 is an image upload: value2 is the image URL shown in iv_s3 and
                        // value3 the stored path seeded into list_item_img, which an upload later
                        // replaces.
                        ll_basic.addView(getView2());
                        tv_basic_s3.setText(dataListArray.get(i).get("title"));
                        tv_basic_type3.setText(dataListArray.get(i).get("value1"));
                        ThreadPoolUtils.getImgFromServer(dataListArray.get(i).get("value2"),iv_s3);
                        dataListArray.get(i).put("list_item_img",dataListArray.get(i).get("value3"));
                        final int  rowIndex=i;
                        ll_basic_item3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // onActivityResult and onLoadStrSuccess both use this index to put
                                // the chosen picture and its uploaded path on the right row.
                                imageItemIndex=rowIndex;
                                choseSingleImgdialog = new ChoseSingleImgDialog(ZiLiaoTxActivity.this, mFilePath);
                                choseSingleImgdialog.show();
                            }
                        });

                    }else if(dataListArray.get(i).get("type").equals("4")){
                        // Type 4 is a plain text field with no overlay: value1 is the hint and
                        // value2 any saved text, copied into list_item like type 2.
                        ll_basic.addView(getView4());
                        tv_basic_s4.setText(dataListArray.get(i).get("title"));
                        if(dataListArray.get(i).get("value2").isEmpty()){
                            et_v4.setHint(dataListArray.get(i).get("value1"));
                        }else {
                            et_v4.setText(dataListArray.get(i).get("value2"));
                            dataListArray.get(i).put("list_item",dataListArray.get(i).get("value2") );
                        }
                        final int  rowIndex=i;
                        et_v4.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Keeps the row's answer in step with every edit, as for type 2.
                                dataListArray.get(rowIndex).put("list_item",s.toString());
                            }
                        });


                    }else if(dataListArray.get(i).get("type").equals("0")){
                        // Type 0 only displays a title and a value; it stores no answer and the
                        // submit loop skips it.
                        ll_basic.addView(getView0());
                        tv_basic_s0.setText(dataListArray.get(i).get("title"));
                        tv_basic_type0.setText(dataListArray.get(i).get("value1"));

                    }else if(dataListArray.get(i).get("type").equals("5")){
                        // Type 5 is a static layout with no data bound.
                        ll_basic.addView(getView5());
                    }else if(dataListArray.get(i).get("type").equals("6")){
                        // Type 6 is the address picker: value1 to value3 are the province, city
                        // and zone names shown, and value4 to value6 their ids. The ids are kept
                        // in the activity fields rather than the row map.
                        ll_basic.addView(getView6());
                        tv_province.setText(dataListArray.get(i).get("value1"));
                        tv_city.setText(dataListArray.get(i).get("value2"));
                        tv_zone.setText(dataListArray.get(i).get("value3"));
                        province_id=dataListArray.get(i).get("value4");
                        city_id=dataListArray.get(i).get("value5");
                        zone_id=dataListArray.get(i).get("value6");
                        // Ids are joined with commas, for example province 11, city 1101 and zone
                        // 110101 give "11,1101,110101".
                        list_address=province_id+","+city_id+","+zone_id;
                        final int rowIndex=i;
                        tv_province.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                select_spinner.setVisibility(View.VISIBLE);
                                // Level 1 asks for the top-level list by passing area_id "1".
                                getAdreess(1,"1");//获取所有省份列表
                            }
                        });
                        tv_city.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // City and zone lists need the parent id, so each level refuses to
                                // open until the level above has an id.
                                if (TextUtils.isEmpty(province_id)){
                                    showLong("请先选择省");
                                }else {
                                    select_spinner.setVisibility(View.VISIBLE);
                                    getAdreess(2,province_id);
                                }
                            }
                        });
                        tv_zone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                selectedIndex=rowIndex;
                                if (TextUtils.isEmpty(city_id)){
                                    showLong("请先选择市");
                                }else {
                                    select_spinner.setVisibility(View.VISIBLE);
                                    getAdreess(3,city_id);
                                }
                            }
                        });

                    }

                }

                btn_basic.setText(data.getDataMapValueByKey("btn_name"));
                // Submit handler. The button is disabled and greyed first so a second tap cannot
                // send the form twice; tijiao's error path restores it.
                btn_basic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btn_basic.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sign_agreement1));
                        btn_basic.setEnabled(false);
                        btn_basic.setTextColor(Color.parseColor("#bbbbbb"));
                        val="";
                        val_1="";
                        val_3="";
                        val_4="";
                        val_6="";

                        // Fragments are grouped by type, not by row order: rows [type 1 flag a=5,
                        // type 2 flag b=x] give val="&b=x" and val_1="&a=5", joined as "&b=x&a=5".
                        // A row whose answer key was never set contributes the text null, since
                        // Java string concatenation turns a null into "null".
                        for (int i = 0; i < dataListArray.size(); i++) {
                            if(dataListArray.get(i).get("type").equals("2")){
                                String key=dataListArray.get(i).get("flag")+"="+dataListArray.get(i).get("list_item");
                                val+="&"+key;
                            }
                            if(dataListArray.get(i).get("type").equals("4")){
                                String key=dataListArray.get(i).get("flag")+"="+dataListArray.get(i).get("list_item");
                                val_4+="&"+key;
                            }
                            if(dataListArray.get(i).get("type").equals("1")) {
                                String key=dataListArray.get(i).get("flag")+"="+dataListArray.get(i).get("list_field");
                                val_1+="&"+key;
                            }
                            if(dataListArray.get(i).get("type").equals("3")){
                                String key=dataListArray.get(i).get("flag")+"="+dataListArray.get(i).get("list_item_img");
                                val_3+="&"+key;
                            }
                            if(dataListArray.get(i).get("type").equals("6")) {
                                // The address is rebuilt here from the current ids so that later
                                // picker changes are included.
                                list_address=province_id+","+city_id+","+zone_id;
                                String key=dataListArray.get(i).get("flag")+"="+list_address;
                                val_6+="&"+key;
                            }
                        }
                        // replaceFirst drops only the leading "&" of the joined string, turning
                        // "&b=x&a=5" into "b=x&a=5"; the values inside are not encoded one by one.
                        tijiao((val+val_1+val_3+val_4+val_6).replaceFirst("&",""));
                        Logger.e("zzzzzzzzzzzzzzzzzzz",(val+val_1+val_3+val_4+val_6).replaceFirst("&",""));
                    }
                });
            }

            @Override
            public void loadError(String error) {
                DialogUtil.stopDialog();
                showLong(error);
            }
        });
    }

    /**
     * Sends the serialised answers URL-encoded as one "str" parameter. On success it shows the
     * server's msg and closes the screen; on error it shows the error and restores the submit
     * button's active drawable, enabled state and white text.
     */
    public void tijiao(String val){
        DialogUtil.showLoadingDialog(this);
        String[] keys = {"mod", "action", "u_token", "type","str"};
        String[] vals = {"suser_info", "add" , Global.getUtoken(),type,  URLEncoder.encode(val)};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                showLong(data.getDataMapValueByKey("msg"));
                finish();

            }


            @Override
            public void loadError(String error) {
                DialogUtil.stopDialog();
                showLong(error);
                btn_basic.setBackgroundDrawable(getResources().getDrawable(R.drawable.lianxita));
                btn_basic.setEnabled(true);
                btn_basic.setTextColor(Color.WHITE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The getViewN methods each inflate a fresh row layout, rebind the shared widget fields to the
     * new row's children and return its root. The caller must configure the row right after adding
     * it, before the next inflate rebinds the fields; later listeners look rows up by child index
     * instead.
     */
    public View getView() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit1, null);
        tv_basic= (TextView) llview.findViewById(R.id.tv_basic);
        tv= (TextView) llview.findViewById(R.id.tv);
        et_basic= (EditText) llview.findViewById(R.id.et_basic);
        return llview;
    }
    public View getView1() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit2, null);
        tv_basic_s= (TextView) llview.findViewById(R.id.tv_basic_s);
        tv_basic_type= (TextView) llview.findViewById(R.id.tv_basic_type);
        tv_basic_t= (TextView) llview.findViewById(R.id.tv_basic_t);
        ll_basic_item= (LinearLayout) llview.findViewById(R.id.ll_basic_item);
        return llview;
    }
    public View getView2() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit3, null);
        tv_basic_s3= (TextView) llview.findViewById(R.id.tv_basic_s3);
        tv_basic_type3= (TextView) llview.findViewById(R.id.tv_basic_type3);
        ll_basic_item3= (LinearLayout) llview.findViewById(R.id.ll_basic_item3);
        iv_s3= (ImageView) llview.findViewById(R.id.iv_s3);
        return llview;
    }
    public View getView0() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit, null);
        tv_basic_s0= (TextView) llview.findViewById(R.id.tv_basic_s0);
        tv_basic_type0= (TextView) llview.findViewById(R.id.tv_basic_type0);
        ll_basic_item0= (LinearLayout) llview.findViewById(R.id.ll_basic_item0);
        return llview;
    }
    public View getView4() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit4, null);
        tv_basic_s4= (TextView) llview.findViewById(R.id.tv_basic_s4);
        et_v4= (EditText) llview.findViewById(R.id.et_v4);
        ll_basic_item4= (LinearLayout) llview.findViewById(R.id.ll_basic_item4);
        return llview;
    }
    public View getView5() {
        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_edit5, null);
        return llview;
    }

    /**
     * The spinner is part of the address row and is reused for all three levels; getAdreess swaps
     * its adapter each time.
     */
    public View getView6() {

        llview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_selectaddress, null);
        tv_province = (TextView) llview.findViewById(R.id.tv_province);
        tv_city = (TextView) llview.findViewById(R.id.tv_city);
        tv_zone = (TextView) llview.findViewById(R.id.tv_zone);
        select_spinner = (Spinner) llview.findViewById(R.id.select_spinner);
        return llview;
    }

    /**
     * Loads one level of areas under area_id and lets the user pick from the row's spinner. The
     * level parameter (1 province, 2 city, 3 zone) shadows the type field, so inside this method
     * type means the level, not the form type.
     */
    private void getAdreess(final int type, String area_id) {
        String[] keys = {"mod", "action", "u_token", "area_id"};
        String[] vals = {"suser_info", "area",Global.getUtoken(), area_id};
        DialogUtil.showLoadingDialog(this);
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                DialogUtil.stopDialog();
                // A new adapter and listener replace the previous level's, so the spinner always
                // reflects only the last requested level.
                adapter_s = new SelectAdapter(ZiLiaoTxActivity.this, data.getDataListArray());
                select_spinner.setAdapter(adapter_s);
                // Opens the dropdown at once so the user does not need a second tap after the list
                // arrives.
                select_spinner.performClick();//自动弹出下拉框
                select_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a province clears city and zone, and picking a city clears zone,
                        // so a lower-level id from an old parent is never left in place.
                        if (type == 1) {
                            tv_province.setText(adapter_s.getItem(position).get("name"));
                            province_id = adapter_s.getItem(position).get("id");
                            city_id = zone_id = "";
                            tv_city.setText("");
                            tv_zone.setText("");
                        } else if (type == 2) {
                            tv_city.setText(adapter_s.getItem(position).get("name"));
                            city_id = adapter_s.getItem(position).get("id");
                            zone_id = "";
                            tv_zone.setText("");
                        } else if (type == 3) {
                            tv_zone.setText(adapter_s.getItem(position).get("name"));
                            zone_id = adapter_s.getItem(position).get("id");
                            // list_address is also rebuilt in the submit loop, so this assignment
                            // only keeps the field current between picks.
                            list_address=province_id+","+city_id+","+zone_id;

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


            @Override
            public void loadError(String error) {
                showLong(error);
                DialogUtil.stopDialog();
            }
        });
    }

    /**
     * Opens the full-screen tag popup for the row in selectedIndex. The PopupWindow is created
     * once and reused, but its content is replaced by a freshly inflated layout each time, so the
     * back and confirm views and the tag layout are rebound on every open.
     */
    public void showcompany() {

        View  view= mLayoutInflater.inflate(R.layout.activity_tagselect,null);
        if (WindowP == null) {
            WindowP = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            WindowP.setOutsideTouchable(true);
            WindowP.setFocusable(true);
            // A background drawable is set along with outside-touch and focus, so taps outside the
            // popup can dismiss it.
            WindowP.setBackgroundDrawable(new BitmapDrawable());
        }
        WindowP.setContentView(view);
        WindowP.setAnimationStyle(R.style.PopupAnimation);
        iv_left= (ImageView) view.findViewById(R.id.iv_left);
        tv_right= (TextView) view.findViewById(R.id.tv_right);
        tagselect_TagFlowLayout= (TagFlowLayout) view.findViewById(R.id.tagselect_TagFlowLayout);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowP.dismiss();
            }
        });
        // gz_newbus is asynchronous, so the popup appears first and its tags fill in when the
        // response arrives.
        gz_newbus();
        WindowP.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Loads the tag choices for this form type, shows them in the popup, tracks the selection in
     * sb and sb1, and wires the confirm view to write them into the selected row.
     */
    public void gz_newbus() {
        String[] keys = {"mod", "action", "u_token", "type"};
        String[] vals = {"suser_info", "field_index" ,Global.getUtoken(), type};
        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", keys, vals, mhandler, new GetHtmlRunnable.CallBack() {
            @Override
            public void loadSuccess(Httpbackdata data) {
                // The row view is read once, when the response arrives, from selectedIndex as set
                // by the click that opened the popup.
                final View view=ll_basic.getChildAt(selectedIndex);

                list=data.getDataListArray();
                // Buffers start empty so a confirm with no selection changes nothing.
                sb=new StringBuffer();
                sb1=new StringBuffer();
                tagselect_TagFlowLayout.setAdapter(new TagAdapter(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, Object o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_tag_select,
                                tagselect_TagFlowLayout, false);
                        tv.setText(list.get(position).get("name"));
                        return tv;
                    }
                });
                tagselect_TagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        // Rebuilt from the whole selection set on each change rather than appended
                        // to, so deselected tags drop out. Selecting positions {0, 2} with names
                        // A, C and ids 5, 7 gives "A,C," and "5,7,".
                        sb=new StringBuffer();
                        sb1=new StringBuffer();
                        for (int i : selectPosSet) {
                            sb.append(list.get(i).get("name")+",");
                            sb1.append(list.get(i).get("id")+",");
                        }
                    }
                });
                // The layout caps the selection at three tags.
                tagselect_TagFlowLayout.setMaxSelectCount(3);
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Trims the trailing comma, turning "A,C," into "A,C", and shows the names
                        // in the row's tv_basic_t. An empty selection leaves the row's old text
                        // and ids in place.
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            TextView tv_basic_t= (TextView) view.findViewById(R.id.tv_basic_t);
                            tv_basic_t.setText(sb);
                            Logger.e("biaoqianaaaaa",sb+"");
                        }
                        if (sb1.length() > 0) {
                            sb1.deleteCharAt(sb1.length() - 1);
                            // The trimmed ids, such as "5,7", become the row's list_field, which
                            // the submit loop sends for type 1 rows.
                            dataListArray.get(selectedIndex).put("list_field",sb1.toString());
                            Logger.e("biaoqianaaaaa",sb1+"");
                        }
                        WindowP.dismiss();
                    }
                });
            }


            @Override
            public void loadError(String error) {
                showLong(error);
            }
        });
    }

    /**
     * Handles both image sources for the row in imageItemIndex: it gets a Bitmap, saves a
     * compressed copy, starts the upload, shows a downsampled preview in iv_s3 and relabels the
     * row. The uploaded path is stored later, when onLoadStrSuccess runs.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view=ll_basic.getChildAt(imageItemIndex);
        if (requestCode == ChoseSingleImgDialog.REQUEST_GALLERY && resultCode == RESULT_OK&&data!=null) {
            // For a gallery pick, the returned Uri is resolved to a file path through the
            // MediaStore DATA column, and that path is decoded.
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close(); // 获取返回的图片绝对路径
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            // An unreadable image ends handling here, so nothing is uploaded and the row keeps its
            // previous image.
            if (bitmap == null) {
                return;// 没有文件路径或读不出的图片不上传
            }
            File file1 = saveBitmap(bitmap);
            uploadImg(file1);
            try {
                ImageView iv_s3= (ImageView) view.findViewById(R.id.iv_s3);
                // The preview is decoded separately at reduced size rather than reusing the full
                // Bitmap, limiting the memory the ImageView holds.
                iv_s3.setImageBitmap(revitionImageSize(picturePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            TextView tv_basic_type3= (TextView) view.findViewById(R.id.tv_basic_type3);
                tv_basic_type3.setText("重新上传");
        } else if (requestCode == ChoseSingleImgDialog.REQUEST_CAMERA && resultCode == RESULT_OK){

            // For the camera, the photo is read from mFilePath, the path given to
            // ChoseSingleImgDialog, because this branch does not read the returned Intent.
            try {
                is = new FileInputStream(mFilePath); // 从路径中获取
                Bitmap bm = BitmapFactory.decodeStream(is);
                File file = saveBitmap(bm);
                uploadImg(file);
                ImageView iv_s3= (ImageView) view.findViewById(R.id.iv_s3);
                iv_s3.setImageBitmap(revitionImageSize(mFilePath));
                TextView tv_basic_type3= (TextView) view.findViewById(R.id.tv_basic_type3);
                  tv_basic_type3.setText("重新上传");
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                try {
                    // The stream field is closed here whether decoding succeeded or threw.
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Starts the upload of the compressed file with what code 1 and shows the loading dialog;
     * onLoadStrSuccess and onLoadStrError stop it.
     */
    public void uploadImg(File file) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mod","upload");
        params.put("action", "index");
        params.put("u_token", Global.getUtoken());
        params.put("t", "img");
        ThreadPoolUtils.uploadImg(file,1,mhandler,params);
        DialogUtil.showLoadingDialog(this);
    }

    /**
     * Whatever what value arrives, this stores the response's paths as the answer for the row at
     * imageItemIndex, replacing the value3 seed, and the submit loop sends it as that row's
     * list_item_img.
     */
    @Override
    protected void onLoadStrSuccess(Httpbackdata obj, int what) {
        super.onLoadStrSuccess(obj, what);
        DialogUtil.stopDialog();
        dataListArray.get(imageItemIndex).put("list_item_img",obj.getDataMapValueByKey("paths"));
        Logger.e("zzzzzzzzzzzzzz",obj.getDataMapValueByKey("paths"));
    }

    @Override
    protected void onLoadStrError(String s, int what) {
        super.onLoadStrError(s, what);
        DialogUtil.stopDialog();
        showLong(s);
    }
    private FileInputStream is = null;
    public File saveBitmap(Bitmap bitmap) {
        // The millisecond timestamp gives each saved copy its own name in external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/tmp"+System.currentTimeMillis()+".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 40 shrinks the file before upload; the File is returned even if writing
            // failed, since exceptions here are only printed.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 读取本地图片,按2的幂缩小到宽高都不超过1000
     * @param path 图片路径
     * @return
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // A first pass with inJustDecodeBounds reads only the width and height, without allocating
        // pixels.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // Shifting right by i halves the size i times. For 3000x2000: i=0 gives 3000, i=1 gives
        // 1500, i=2 gives 750 and 500, so the loop stops at i=2. If the bounds cannot be read,
        // both sizes are -1, which stays -1 under >>, so the loop ends at i=0.
        while (true) {
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));
                // The sample size is 2 to the power i, which is 4 in the 3000x2000 case, so the
                // second full decode produces a 750x500 Bitmap.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                return bitmap;
            }
            i += 1;
        }
    }
}
