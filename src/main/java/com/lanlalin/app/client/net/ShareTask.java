/*
 * Builds and sends a web page share through the WX API. onPreExecute shows a progress dialog.
 * doInBackground fetches a thumbnail path and a summary from the server, then downloads and
 * JPEG-compresses the thumbnail. onPostExecute composes the request and dismisses the dialog. The
 * article and summary are stored in fields during the background step and read on the UI thread
 * afterwards, and a missing thumbnail still shares, with null thumbnail data.
 */
package com.lanlalin.app.client.net;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanlalin.app.client.bean.ShareArticle;
import com.lanlalin.app.client.view.BrowserActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Share an article.
 */
public final class ShareTask extends AsyncTask {

    // Reference to the original activity.
    private BrowserActivity activity;
    // The article.
    private ShareArticle article;
    // The article summary.
    private String summary;
    // The progress dialog.
    private AlertDialog progressDialog;

    public ShareTask(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Compress an image to at most 32000 bytes where possible.
     *
     * @param bmp                     The image to compress.
     * @param recycleOriginalDrawable Whether the original image should be marked as free of use.
     * @return The compressed image data.
     */
    private static byte[] compressBitmap(Bitmap bmp, boolean recycleOriginalDrawable) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] result = null;
        // Tries quality 100, 90 and so on down to 10, and keeps the first encoding of at most
        // 32000 bytes. For example, 45000 bytes at 100 and 30000 at 90 stops at 90. If even
        // quality 10 is larger, that last result is returned anyway.
        for (int quality = 100; quality > 0; quality -= 10) {
            // One stream is reused for every attempt, and reset clears it so that each pass
            // measures only the current quality.
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            result = output.toByteArray();
            if (result.length <= 32000) {
                break;
            }
        }
        if (recycleOriginalDrawable) {
            // Recycling frees the bitmap's pixels, so bmp must not be used after this.
            bmp.recycle();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Obtain the thumbnail for the article.
     *
     * @param articles The article(s).
     * @return The data of the thumbnail to be shared.
     */
    private byte[] buildShareData(ShareArticle... articles) {
        byte[] result = null;
        // Save the article.
        article = articles[0];
        // Set the summary.
        summary = "没有摘要";
        // Escape.
        String uriEscaped;
        try {
            uriEscaped = URLEncoder.encode(article.getUrl(), "utf-8");
        } catch (UnsupportedEncodingException ue) {
            // Returns null thumbnail data. The article and summary are already set, so
            // onPostExecute can still build the share.
            return result;
        }
        // Get the thumbnail path.
        byte[] uriData = HttpHelper.fetch(
                "http://client.app.example/cgi/thumb.php?uri=" + uriEscaped
        );
        // A reply shorter than 10 bytes is treated as no thumbnail path, and the share goes ahead
        // without a thumbnail.
        if (uriData == null || uriData.length < 10) {
            return result;
        }
        String uri = new String(uriData);
        // Get the summary.
        uriData = HttpHelper.fetch(
                "http://client.app.example/cgi/summary.php?uri=" + uriEscaped
        );
        if (uriData != null && uriData.length > 0) {
            try {
                summary = new String(uriData, "utf-8");
            } catch (UnsupportedEncodingException ue) {
                // A second fallback text marks a summary that arrived but could not be decoded.
                summary = "没有获取摘要";
            }
        }
        // Fetch the thumbnail as JPEG.
        uri = "http://client.app.example" + uri.replace(".", "weixinthumb.");
        if (uri.endsWith(".jpg")) {
            uriData = HttpHelper.fetch(uri);
        } else {
            // Swaps a final three- or four-letter extension for .jpg, so aweixinthumb.png becomes
            // aweixinthumb.jpg. A path without such an extension is left unchanged.
            String uriJpg = uri.replaceAll("\\.[a-zA-Z]{3,4}$", ".jpg");
            uriData = HttpHelper.fetch(uriJpg);
            if (uriData == null || uriData.length < 10) {
                // Request the original image, then retry the JPEG.
                HttpHelper.fetch(uri);
                uriData = HttpHelper.fetch(uriJpg);
            }
        }
        if (uriData != null && uriData.length >= 10) {
            Bitmap thumb = BitmapFactory.decodeByteArray(uriData, 0, uriData.length);
            // The data may not be a decodable image.
            if (thumb != null) {
                result = compressBitmap(thumb, true);
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildShareData((ShareArticle) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        byte[] thumbData = (byte[]) result;
        // Compose the message.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = article.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = article.getTitle();
        msg.thumbData = thumbData;
        msg.description = summary;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // isTimeline chooses between posting to the timeline scene and sending to a chat session.
        req.scene = article.isTimeline()
                ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        article.getApp().getWxApi().sendReq(req);
        // Remove the progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Show a progress dialog.
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(activity);
        progressBuilder.setMessage("正在创建分享内容....");
        progressDialog = progressBuilder.create();
        progressDialog.show();
    }

}
