/*
 * Static helpers for the psychology-test screens. getTis loads one page of tests from the server,
 * from local saves or from the user's favorites, and sends the result to the caller's Handler as a
 * TiLoader message with what 0; status "3" means success and "-1" means network failure. Other
 * methods write, read and delete saved test text under the "databasesm" path. The shared static
 * set shouCangs holds favorited test ids: readHelpInfos must fill it before shouCangAction or
 * shouCangFailAction use it, and saveHelpInfos writes it back. openPsyTi links getTis to a
 * progress dialog and to TiBeginActivity.
 */
package com.galnovel.fortunepsy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galnovel.fortunepsy.beans.DaAnBean;
import com.galnovel.fortunepsy.beans.ShouCangBean;
import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.TiInfosLoader;
import com.galnovel.fortunepsy.beans.TiLoader;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.fortunepsy.beans.XuanXiangBean;
import com.galnovel.fortunepsy.beans.ZiTiBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;

/**
 * 心理测试页面的公共或共享数据和方法
 */
public class PsyUtils {
    /*每页最多显示20条*/
    public static final int PAGESIZE = 20;
    /*特殊数据的style属性*/
    public static final int T_JINGXUAN = -1;
    /**
     * Values compared with TiLoaderConfig.style in getTis, which acts only on S_PUTONG, S_SAVE,
     * S_CHUANSONG and S_SHOUCANG; any other style sends no message at all. S_SHOUCANG (5) is also
     * the message what code for favorite responses, so those can be told apart from list results,
     * which use what 0.
     */
    public static final int S_CHUANSONG = -2;
    public static final int S_SAVE = 2;
    public static final int S_PUTONG = 0;
    public static final int S_YULAN = 3;
    public static final int S_EDITSAVE = 4;
    public static final int S_SHOUCANG = 5;
    /*帮助列表的最大存储数量*/
    public static final int sHelperMaxSize = 500;
    /*用来存储心理测试数据的收藏情况*/
    public static HashSet<String> shouCangs;
    /*存放用户收藏数据的keyname*/
    public static final String SHOUCANG_KEY = "psy_shoucang_key";
    /*保存信息的文件名*/
    public static final String SAVEINFO_FILENAME = "psyti_saveinfo.psy";

    /**
     * http数据页面数据
     */
    public static void getTis(TiLoaderConfig loaderConfig, final Context context, final Handler resultHandler, final int refreshType) {
        // These three are set inside each branch; the S_SAVE branch leaves them null because it
        // makes no request.
        AsyncHttpResponseHandler handler = null;
        StringBuffer loadPath = null;
        RequestParams params = null;
        // Cache first, then network. For style 0, type 2, page 1, zhuanye 0 the cache name is
        // "psyti_0_2_1_0.xml", stored as getFilePath(context, "databasesm") + separator + package
        // name + "-" + that name. If the file exists, its content is delivered at once with
        // isCache true, and the network result follows, so one call can produce two messages on
        // resultHandler.
        if (loaderConfig.style == PsyUtils.S_PUTONG) {
            final StringBuffer tmpSaveName = new StringBuffer().append("psyti_").append(loaderConfig.style).append("_")
                    .append(loaderConfig.type).append("_").append(loaderConfig.page).append("_").append(loaderConfig.zhuanye).append(".xml");
            StringBuffer tmpSB = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
            tmpSB.append(File.separator);
            tmpSB.append(context.getPackageName());
            tmpSB.append("-");
            tmpSB.append(tmpSaveName.toString());
            if (new File(tmpSB.toString()).exists()) {
                String tFContent = PublicUtils.readFile(tmpSB.toString());
                // The cached text is turned back into bytes with the default charset so it passes
                // through the same parser as a network body.
                getTisOver(context, resultHandler, tFContent.getBytes(), true, refreshType, true,loaderConfig.page);
            }
            final StringBuffer saveName = tmpSB;
            handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // The response overwrites the cache before it is delivered, so the next call
                    // for the same style, type, page and zhuanye first shows this newer content.
                    PublicUtils.writeFile(saveName.toString(), new String(responseBody), false);
                    getTisOver(context, resultHandler, responseBody, true, refreshType, false,loaderConfig.page);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // On failure the body is passed along, but getTisOver does not parse it when
                    // succ is false.
                    getTisOver(context, resultHandler, responseBody, false, refreshType, false,loaderConfig.page);
                }
            };
            loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=psy_list");
            params = new RequestParams();
            params.put("style", String.valueOf(loaderConfig.style));
            params.put("type", String.valueOf(loaderConfig.type));
            params.put("page", String.valueOf(loaderConfig.page));
            params.put("iszhuanye", String.valueOf(loaderConfig.zhuanye));
            HttpUtils.post(loadPath.toString(), params, handler);
        } else if (loaderConfig.style == PsyUtils.S_SAVE) {
            // Saved tests come synchronously from DataHelper, with no HTTP. The offset is
            // (page-1)*PAGESIZE, so page 3 reads 20 rows starting at row 40; page numbering starts
            // at 1.
            TiLoader loader = new TiLoader(context, false,loaderConfig.page);
            ArrayList<TiBean> beans = DataHelper.getSavedTis(context, (loaderConfig.page-1)*PAGESIZE, PAGESIZE,loaderConfig.page);
            loader.tiBeans.addAll(beans);
            loader.setRefreshType(refreshType);
            loader.setStatus("3");
            resultHandler.sendMessage(resultHandler.obtainMessage(0, loader));
        } else if (loaderConfig.style == PsyUtils.S_CHUANSONG) {
            handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    getTisOver(context, resultHandler, responseBody, true, refreshType, false,loaderConfig.page);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    getTisOver(context, resultHandler, responseBody, false, refreshType, false,loaderConfig.page);
                }
            };
            loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=psy_list");
            params = new RequestParams();
            params.put("style", String.valueOf(loaderConfig.style));
            params.put("bianhao", String.valueOf(loaderConfig.bianhao));
            HttpUtils.post(loadPath.toString(), params, handler);
        } else if (loaderConfig.style == PsyUtils.S_SHOUCANG) {
            handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // The loader is built inline instead of through getTisOver, with isCache
                    // false, but it gives the same status values: "3" with a parsed body, or "-1"
                    // without parsing.
                    TiLoader bean = new TiLoader(context,false,loaderConfig.page);
                    bean.setRefreshType(refreshType);
                    bean.setStatus("3");
                    bean.analyseBean(responseBody);
                    resultHandler.sendMessage(resultHandler.obtainMessage(0, bean));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    TiLoader bean = new TiLoader(context,false,loaderConfig.page);
                    bean.setRefreshType(refreshType);
                    bean.setStatus("-1");
                    resultHandler.sendMessage(resultHandler.obtainMessage(0, bean));
                }
            };
            loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=user_favpsyti");
            // Needs UserInfoUtils.sUserInfo to be set, because its id and auth code are read here
            // with no null check.
            int userId = UserInfoUtils.sUserInfo.getUserId();
            String authCode = UserInfoUtils.sUserInfo.getAuthCode();
            params = new RequestParams();
            params.put("user_id", String.valueOf(userId));
            // The raw auth code is not sent. auth_code is the MD5 of "userId@authCode"; for user
            // 42 with code "abc", the hashed text is "42@abc".
            params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
            params.put("page", String.valueOf(loaderConfig.page));
            HttpUtils.post(loadPath.toString(), params, handler);
        }
    }

    /**
     * 获取最新心理测试信息
     */
    public static void getTiInfos(Context context) {
        // The request runs without waiting for a caller. Any result is handled only inside
        // TiInfosLoader.analyseBean, and a failure is ignored. The request sends no parameters.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                TiInfosLoader loader = new TiInfosLoader(context);
                loader.analyseBean(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        };
        StringBuffer loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=psy_updateinfo");
        RequestParams params = new RequestParams();
        HttpUtils.post(loadPath.toString(), params, handler);
    }

    /**
     * 读取测试内容
     */
    public static String readCeShi(Context context, TiBean item) {
        // Builds the same path that saveCeShi writes to: the "databasesm" directory plus the
        // item's saveName.
        StringBuffer saveTi = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
        saveTi.append(File.separator);
        saveTi.append(item.saveName);
        String content = PublicUtils.readFileWithLineSeparator(saveTi.toString());
        return content;
    }

    /**
     * 删除测试内容
     */
    public static void delCeShi(Context context, TiBean item) {
        StringBuffer saveTi = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
        saveTi.append(File.separator);
        saveTi.append(item.saveName);
        File file = new File(saveTi.toString());
        // Deletes only when the file exists; the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Shared completion step for the HTTP list requests. On success it sets status "3" and parses
     * the body; on failure it sets "-1" and skips parsing. It always sends what 0, which equals
     * S_PUTONG and is the code openPsyTi checks.
     */
    public static void getTisOver(Context context, Handler resultHandler, byte[] responseBody, boolean succ, int refreshType, boolean isCache,int curPage) {
        TiLoader loader = new TiLoader(context, isCache,curPage);
        loader.setRefreshType(refreshType);
        if (succ) {
            loader.setStatus("3");
            loader.analyseBean(responseBody);
        } else {
            loader.setStatus("-1");
        }
        resultHandler.sendMessage(resultHandler.obtainMessage(0, loader));
    }

    /**
     * 保存测试内容
     */
    public static boolean saveCeShi(Context context, TiBean item) {
        // The readable time is kept in the record, and the hyphenated form becomes part of the
        // file name, e.g. "psysave_2000-01-01-12-30-05.psy".
        String time = PublicUtils.transToTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String saveNamePre = PublicUtils.transToTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        StringBuffer tmpSB = new StringBuffer();
        tmpSB.append("psysave_");
        tmpSB.append(saveNamePre);
        tmpSB.append(".psy");
        // saveName and shijian are set on the item before DataHelper.saveTi, so the stored record
        // carries the file name that readCeShi and delCeShi later use.
        item.saveName = tmpSB.toString();
        item.shijian = time;
        DataHelper.saveTi(context, item);
        // The same buffer is reused to build the full path from the same saveNamePre. It must
        // match item.saveName joined to the "databasesm" directory.
        tmpSB.setLength(0);
        tmpSB.append(PublicUtils.getFilePath(context, "databasesm"));
        tmpSB.append(File.separator);
        tmpSB.append("psysave_");
        tmpSB.append(saveNamePre);
        tmpSB.append(".psy");
        StringBuffer saveTi = tmpSB;
        // The platform line separator is used. Sections are divided by a blank line (two
        // separators) and options by a single separator.
        String lineSeparator = System.getProperty("line.separator");
        String doubleLineSeparator = lineSeparator + lineSeparator;
        tmpSB = new StringBuffer();
        tmpSB.append(lineSeparator);
        tmpSB.append(context.getResources().getString(R.string.psy_ceshi_savetip01));
        tmpSB.append(item.tiId);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(context.getResources().getString(R.string.psy_ceshi_savetip02));
        tmpSB.append(time);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(item.biaoti);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(item.jianjie);
        // Only sub-questions with at least one selected option are written. All of that
        // sub-question's options are then listed, numbered from 1; the chosen one gets "√" and the
        // others get two spaces. With options A and B where B is chosen, the output is "  1. A"
        // and "√2. B".
        for (ZiTiBean zitiBean : item.zitiList) {
            boolean selected = false;
            for (int i = 0; i < zitiBean.xxList.size(); i++) {
                if (zitiBean.xxList.get(i).isSelected) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                tmpSB.append(doubleLineSeparator);
                tmpSB.append(zitiBean.neirong);
                for (int i = 0; i < zitiBean.xxList.size(); i++) {
                    XuanXiangBean xxBean = zitiBean.xxList.get(i);
                    String selPra = "  ";
                    if (xxBean.isSelected) {
                        selPra = "√";
                    }
                    tmpSB.append(lineSeparator);
                    tmpSB.append(selPra);
                    tmpSB.append(i + 1);
                    tmpSB.append(". ");
                    tmpSB.append(xxBean.neirong);
                }
            }
        }
        // daanOrder indexes daans and picks the answer text written last. It must be a valid
        // index, or get throws.
        DaAnBean daAn = item.daans.get(item.daanOrder);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(daAn.neirong);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(doubleLineSeparator);
        String content = tmpSB.toString();
        // Returns the result of writeFile. The DataHelper record was already saved above, even if
        // this write fails.
        return PublicUtils.writeFile(saveTi.toString(), content, false);
    }

    /**
     * 保存已编辑的测试内容
     */
    public static void saveEditCeShi(Context context, TiBean item) {
        StringBuffer saveTi = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
        saveTi.append(File.separator);
        saveTi.append(item.saveName);
        // Overwrites (append false) the existing file with the edited text in saveNeirong, so its
        // old content is replaced, not extended.
        PublicUtils.writeFile(saveTi.toString(), item.saveNeirong,false);
    }

    /**
     * 读取收藏信息
     */
    public static void readHelpInfos(Context context) {
        // The preference key is the prefix plus the user id, e.g. "psy_shoucang_key42" for user
        // 42, so each account keeps its own set. This replaces the shouCangs reference entirely.
        StringBuffer psyShouCangBuffer = new StringBuffer(PsyUtils.SHOUCANG_KEY).append(UserInfoUtils.sUserInfo.getUserId());
        SharedPreferences temp = PreferenceManager.getDefaultSharedPreferences(context);
        shouCangs = PublicUtils.getPreStringSet(temp, psyShouCangBuffer.toString());
    }

    /**
     * 保存收藏信息
     */
    public static void saveHelpInfos(Context context) {
        StringBuffer psyShouCangBuffer = new StringBuffer(PsyUtils.SHOUCANG_KEY).append(UserInfoUtils.sUserInfo.getUserId());
        SharedPreferences temp = PreferenceManager.getDefaultSharedPreferences(context);
        // The null check stops a write before readHelpInfos has ever filled shouCangs.
        if (shouCangs != null) {
            PublicUtils.setPreStringSet(temp, psyShouCangBuffer.toString(), shouCangs);
        }
    }

    /**
     * 获取测试题的预览内容
     */
    public static String getYuLanContent(Context context,TiBean bean){
        // Preview text differs from saveCeShi: the title comes first, a formatted line gives the
        // counts of sub-questions and answers, every option is listed without selection marks, and
        // no answer text is added.
        String lineSeparator = System.getProperty("line.separator");
        String doubleLineSeparator = lineSeparator + lineSeparator;
        StringBuffer tmpSB = new StringBuffer();
        tmpSB.append(lineSeparator);
        tmpSB.append(bean.biaoti);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(context.getResources().getString(R.string.psy_ceshi_savetip01));
        tmpSB.append(bean.tiId);
        // psy_yulan_tip01 is filled with two ints: the size of zitiList, then the size of
        // daanList.
        String tmpTip = String.format(context.getResources().getString(R.string.psy_yulan_tip01),bean.zitiList.size(),bean.daanList.size());
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(tmpTip);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(bean.jianjie);
        for (ZiTiBean zitiBean : bean.zitiList) {
            tmpSB.append(doubleLineSeparator);
            tmpSB.append(zitiBean.neirong);
            for (int i = 0; i < zitiBean.xxList.size(); i++) {
                XuanXiangBean xxBean = zitiBean.xxList.get(i);
                tmpSB.append(lineSeparator);
                tmpSB.append(i + 1);
                tmpSB.append(". ");
                tmpSB.append(xxBean.neirong);
            }
        }
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(doubleLineSeparator);
        tmpSB.append(doubleLineSeparator);
        return tmpSB.toString();
    }

    /**
     * 提交题目错误反馈
     */
    public static void postErrorTi(String neirong) {
        // Sends the feedback text with is_psyti "1" and ignores both success and failure.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        };
        StringBuffer loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=postfeedback");
        RequestParams params = new RequestParams();
        params.put("content",neirong);
        params.put("is_psyti","1");
        HttpUtils.post(loadPath.toString(), params, handler);
    }

    /**
     * 提交答案
     */
    public static void chooseDaAn(DaAnBean bean) {
        // Reports the chosen answer id to the server; both outcomes are ignored.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        };
        StringBuffer loadPath = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=psy_daanchoose");
        RequestParams params = new RequestParams();
        params.put("daan_id",String.valueOf(bean.daAnId));
        HttpUtils.post(loadPath.toString(), params, handler);
    }

    /**
     * 收藏请求
     */
    public static void shouCang(int userId, String authCode,int tiId, final boolean isFav, final Handler resultHandler) {
        // Posts to psy_fav when isFav is true and to psy_favdel otherwise. Each outcome is wrapped
        // in a ShouCangBean carrying tiId and isFav, so the receiver knows which test and which
        // direction the reply belongs to.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ShouCangBean bean = new ShouCangBean(tiId, isFav);
                bean.analyseBean(responseBody);
                resultHandler.sendMessage(resultHandler.obtainMessage(S_SHOUCANG, bean));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ShouCangBean bean = new ShouCangBean(tiId, isFav);
                // On failure the status is "-1" and the body is not parsed.
                bean.setStatus("-1");
                resultHandler.sendMessage(resultHandler.obtainMessage(S_SHOUCANG, bean));
            }
        };
        StringBuffer loadPath = new StringBuffer("http://");
        loadPath.append(HttpUtils.sDomainName);
        if(isFav){
            loadPath.append("/?main_page=psy_fav");
        }else{
            loadPath.append("/?main_page=psy_favdel");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        // Uses the same "userId@authCode" MD5 scheme as the favorites list request in getTis.
        params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
        params.put("ti_id", String.valueOf(tiId));
        HttpUtils.post(loadPath.toString(), params, handler);
    }

    /**
     * 收藏操作响应
     */
    public static void shouCangAction(Activity activity,final TiBean bean,Handler handler){
        // Runs only when LoginUtils reports a login. shouCangIng blocks a second request for the
        // same bean while one is marked pending; this method only ever sets the flag to true.
        if(LoginUtils.checkLogined(activity)) {
            if(bean.shouCangIng){
                return;
            }
            String tiIdStr = String.valueOf(bean.tiId);
            // Toggles the local state: an id not yet in shouCangs is added and a favorite request
            // is sent; an id already there is removed and a delete request is sent.
            if (!shouCangs.contains(tiIdStr)) {
                /*防详情超载*/
                if (shouCangs.size() == PsyUtils.sHelperMaxSize) {
                    shouCangs.remove(shouCangs.iterator().next());
                }
                // shouCangs changes before the server answers, so the UI shows the new state at
                // once. shouCangFailAction adjusts it afterwards according to the response bean.
                shouCangs.add(tiIdStr);
                PsyUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean.tiId, true, handler);
                bean.shouCangIng = true;
            } else {
                // Removal also happens before the delete request finishes.
                shouCangs.remove(tiIdStr);
                PsyUtils.shouCang(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean.tiId, false, handler);
                bean.shouCangIng = true;
            }
        }
    }

    /**
     * 收藏操作失败的后续处理
     */
    public static void shouCangFailAction(ShouCangBean bean){
        // Adds the id back when the bean's isGoToShouCang is true and removes it otherwise. The
        // set reflects that flag whatever it was before.
        if(bean.isGoToShouCang()) {
            shouCangs.add(String.valueOf(bean.getTiId()));
        }else {
            shouCangs.remove(String.valueOf(bean.getTiId()));
        }
    }

    /**
     * 根据编号打开一套心理测试
     */
    public static void openPsyTi(final Activity activity,int bianhao){
        // The dialog is built on PublicUtils.sCurrentContext, not on the activity passed in. It
        // cannot be dismissed by touching outside it.
        final ProgressDialog curDialog = new ProgressDialog(PublicUtils.sCurrentContext);
        curDialog.setCanceledOnTouchOutside(false);
        curDialog.setMessage("正在打开测试题...");
        curDialog.show();
        TiLoaderConfig loaderConfig = new TiLoaderConfig();
        loaderConfig.style = PsyUtils.S_CHUANSONG;
        loaderConfig.bianhao = bianhao;
        // S_CHUANSONG mode fetches one test by bianhao, and T_JINGXUAN is passed as the
        // refreshType. The callback runs on the looper of the thread that creates this Handler.
        PsyUtils.getTis(loaderConfig, activity, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // getTisOver always sends what 0, so this check matches every reply from the
                // S_CHUANSONG request.
                if (msg.what == S_PUTONG) {
                    TiLoader loader = (TiLoader) msg.obj;
                    // "-1" is a network failure set by getTisOver, and "3" is success. "-2" is
                    // checked as the loader's parse-error status; any other value gets the
                    // unknown-error toast.
                    if ("-1".equals(loader.getStatus())) {
                        PublicUtils.toastInfo(activity, R.string.public_neterror_tip);
                    } else if ("3".equals(loader.getStatus())) {
                        // Only the first returned test is opened. An empty list on success means
                        // no test has that number.
                        if (loader.tiBeans.size() > 0) {
                            TiBean bean = loader.tiBeans.get(0);
                            Intent intent = new Intent();
                            // The opened screen is given style 0 (S_PUTONG) together with the
                            // TiBean, which is passed as an Intent extra.
                            intent.putExtra("style", 0);
                            intent.putExtra("item", bean);
                            intent.setClass(activity, TiBeginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            PublicUtils.toastInfo(activity, R.string.psy_ceshichuansong_notfound);
                        }
                    } else if ("-2".equals(loader.getStatus())) {
                        PublicUtils.toastInfo(activity, R.string.public_analyzeerror_tip);
                    } else {
                        PublicUtils.toastInfo(activity, R.string.public_unknownerror_tip);
                    }
                    // The dialog is dismissed after every status, so it never stays open once a
                    // reply has arrived.
                    if (curDialog != null) {
                        curDialog.dismiss();
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        }), PsyUtils.T_JINGXUAN);
    }
}
