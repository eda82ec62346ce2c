/*
 * Singleton that turns ad configuration JSON into CzAdConfigItem lists, loads ad images with Glide
 * and routes ad clicks. The parse methods feed loadSplashAd, showFirstAd and createAdImageViews,
 * which load each item's img and attach click listeners. Every listener ends in handleClick, which
 * picks an opening method from adType. All callers share one instance, its RequestOptions and the
 * static adPosition. So withPosition must be called before a click for AdClickListener to log the
 * right event.
 */
package com.gl.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorlevel.application.CzApplication;
import com.dorlevel.html.CzWebViewActivity;
import com.dorlevel.item.CzAdConfigItem;
import com.ralronia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

  /**
   * Shared by every caller and overwritten by each withPosition call, so it holds only the most
   * recent position.
   */
  static String adPosition = "";

  /**
   * One options object used by every image load; loadImageWithError changes it in place.
   */
  RequestOptions requestOptions = new RequestOptions()
      .error(android.R.drawable.stat_notify_error)
      .dontAnimate()
      .placeholder(R.drawable.shadow)
      .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

  /**
   * Sets the static position, then returns the same singleton that getInstance returns.
   */
  public static AdManager withPosition(String position) {
    adPosition = position;
    return Holder.INSTANCE;
  }

  public static AdManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * The holder class creates the instance on first use of either accessor, relying on class
   * initialization rather than explicit locking.
   */
  static final class Holder {
    public static final AdManager INSTANCE = new AdManager();

    private Holder() { }
  }

  public ArrayList<CzAdConfigItem> parseAdItems(String string) {
    ArrayList<CzAdConfigItem> arrayList = null;
    JSONArray array;
    int integer;
    JSONObject object;
    CzAdConfigItem czAdConfigItem;
    try {
      // Empty input returns null, not an empty list. A null string throws here, the exception is
      // caught and null is returned.
      if (string.length() > 0) {
        array = new JSONArray(string);
        integer = array.length();
        arrayList = new ArrayList<>(integer);
        int i = 0;
        // If an element is not a JSONObject the cast throws and the catch returns the items parsed
        // so far.
        while ((i < integer) && ((object = (JSONObject) array.get(i)) != null)) {
          czAdConfigItem = new CzAdConfigItem();
          czAdConfigItem.name      = JsonUtils.getString(object, "name");
          czAdConfigItem.img       = JsonUtils.getString(object, "img");
          czAdConfigItem.url       = JsonUtils.getString(object, "url");
          czAdConfigItem.target    = JsonUtils.getString(object, "target");
          czAdConfigItem.adType    = JsonUtils.getString(object, "adtype");
          czAdConfigItem.flag      = JsonUtils.getString(object, "flag");
          czAdConfigItem.startTime = JsonUtils.getString(object, "start_time");
          czAdConfigItem.endTime   = JsonUtils.getString(object, "end_time");
          czAdConfigItem.desc      = JsonUtils.getString(object, "des");
          czAdConfigItem.stamp     = JsonUtils.getString(object, "stamp");
          arrayList.add(czAdConfigItem);
          i++;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  public boolean loadSplashAd(Context context,ImageView imageView){
    if(context==null)return false;

    String addata = AppPrefs.getString("jkey_splash_addata");
    ArrayList<CzAdConfigItem> arrayList = parseAdItems(addata);
    if(arrayList!=null&&arrayList.size()>0){
      String imgUrl = arrayList.get(0).img;
      if(imgUrl.contains("http://")||imgUrl.contains("https://")){
        loadImage(context,imageView,imgUrl);
        return true;
      }
    }
    return false;
  }

  /**
   * Null context or item leaves the view's existing listener untouched. This is the only path that
   * attaches the login-checking AdClickListener.
   */
  public void setClickHandler(Context context, View view, CzAdConfigItem item) {
    if ((context == null) || (item == null)) {
      return;
    }
    view.setOnClickListener(new AdClickListener(this,context, item));
  }

  public void handleClick(CzAdConfigItem item,Context context) {
    if ((context == null) || (item == null)) {
      return;
    }
    Intent intent;
    // "in" opens item.target inside the app. "wap" opens item.url in CzWebViewActivity. "web"
    // opens item.url in a browser. Any other adType does nothing.
    if ("in".equals(item.adType)) {
      CzUtil.openLink(context, item.target, item);
    } else {
      if ("wap".equals(item.adType)) {
        intent = new Intent();
        String url = CzUtil.appendCommonParams(item.url, context);
        // The web view reads a three-element array: the page title, an empty middle entry and the
        // URL with common params appended.
        intent.putExtra("AboutBusiness", new String[] { item.name, "", url });
        intent.setClass(context, CzWebViewActivity.class);
        context.startActivity(intent);
        return;
      }
      if ("web".equals(item.adType)) {
        try {
          LinkRouter.openBrowser(item.url, context);
        } catch (Exception e) {
          e.printStackTrace();
          // A browser failure is reported with a toast instead of crashing the click.
          CzUtil.showToast("打开失败！");
        }
      }
    }
  }

  /**
   * Returns the first parsed item even when imageView is null, so callers can read the data
   * without showing it. It returns null on a null context or an empty or failed parse.
   */
  public CzAdConfigItem showFirstAd(Context context,ImageView imageView, String string) {
    if (context == null) return null;
    ArrayList<CzAdConfigItem> arrayList = parseAdItems(string);
    if (arrayList == null || arrayList.size() <= 0) return null;
    CzAdConfigItem item = arrayList.get(0);
    if (imageView == null)return item;
    loadImage(context,imageView,item.img);
    imageView.setOnClickListener(new AdItemClickListener(this, item, context));

    return item;
  }

  /**
   * Builds one new ImageView per parsed item, each with its image load and click listener. A null
   * context or failed parse gives an empty list, never null.
   */
  public ArrayList<ImageView> createAdImageViews(Context context, String string) {
    final ArrayList<ImageView> imageViews = new ArrayList<>();
    if(context==null)return imageViews;
    ArrayList<CzAdConfigItem> adItems = parseAdItems(string);
    if(adItems==null)return imageViews;
    for(final CzAdConfigItem item:adItems){
      ImageView imageView = new ImageView(context);
      loadImage(context,imageView,item.img);
      imageView.setOnClickListener(new AdImageClickListener(this, item, context));
      imageViews.add(imageView);
    }
    return imageViews;
  }

  public void loadImage(Context context,ImageView imageView,String url){
    if((context==null)||TextUtils.isEmpty(url)||(imageView==null))return;
    // Glide is bound to the application context, so the passed context is only checked for null
    // and does not scope the request.
    Glide.with(CzApplication.getContext()).load(url).apply(requestOptions).into(imageView);
  }

  public void loadImageWithError(Context context,ImageView imageView,String url,int error){
    if((context==null)||TextUtils.isEmpty(url)||(imageView==null))return;
    // This sets the error drawable on the shared options, so later loadImage calls also show this
    // drawable on failure.
    requestOptions.error(error);
    Glide.with(CzApplication.getContext()).load(url).apply(requestOptions).into(imageView);
  }

  /**
   * Reads a second JSON layout whose keys (title, jump_type, ctime, detail) map onto the same item
   * fields. Unlike parseAdItems it always returns a list, empty or partial on error.
   */
  public ArrayList<CzAdConfigItem> parseAdItemsList(String string) {
    final ArrayList<CzAdConfigItem> arrayList = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(string);
      if(array.length()==0)return arrayList;
      for(int i = 0;i<array.length();i++){
        JSONObject object = array.getJSONObject(i);
        if(object==null)continue;
        CzAdConfigItem item = new CzAdConfigItem();
        item.name = JsonUtils.getString(object,"title");
        item.url = JsonUtils.getString(object,"url");
        item.adType = JsonUtils.getString(object,"jump_type");
        item.startTime = JsonUtils.getString(object,"ctime");
        item.desc = JsonUtils.getString(object,"detail");
        item.img = JsonUtils.getString(object,"img");
        arrayList.add(item);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return arrayList;
  }
}
