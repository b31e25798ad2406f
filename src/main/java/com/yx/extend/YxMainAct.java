/*
 * Launcher activity of the app. On creation it attaches a YxPhoto helper for the picture flow, and
 * it answers the game's pay request by asking PayService and sending the result back.
 */
package com.yx.extend;

import android.os.Bundle;

import billing.PayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动的 Activity
 */
public class YxMainAct extends YxBaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mpt = new YxPhoto(this);
    }

    @Override
    public String getFlurryKey() {
        // No analytics key here.
        return "";
    }

    @Override
    public void pay(JSONObject json) throws JSONException {
        // getString throws JSONException when product_id is missing, so no purchase is tried and
        // no reply is sent.
        String productId = json.getString("product_id");
        JSONObject param = new JSONObject();
        param.put("product_id", productId);
        // The reply has the shape {"method":"pay","param":{"product_id":...,"paid":...}}.
        param.put("paid", PayService.buy(productId));
        JSONObject reply = new JSONObject();
        reply.put("method", "pay");
        reply.put("param", param);
        sendMsgToGame(reply.toString());
    }
}
