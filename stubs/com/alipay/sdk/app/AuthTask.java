// Stand-in for Alipay's com.alipay.sdk.app.AuthTask (the Alipay SDK cannot sign in here and is not
// used): authV2 answers a successful authorisation whose alipay_open_id and user_id are derived from
// the target_id in the request, so the same target_id always gives the same account.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * info: the URL-encoded "k=v&..." request (with its sign). Answers resultStatus, memo and result
     * ("success=true&result_code=200&auth_code=..&alipay_open_id=..&user_id=.."); without a target_id
     * the request fails with resultStatus 4000. The stand-in shows no loading screen.
     */
    public Map<String, String> authV2(String info, boolean isShowLoading) {
        String targetId = null;
        for (String pair : info.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("target_id")) {
                targetId = decode(pair.substring(eq + 1));
            }
        }
        Map<String, String> answer = new HashMap<>();
        if (targetId == null || targetId.isEmpty()) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "系统异常");
            answer.put("result", "");
            return answer;
        }
        String digits = digitsOf(targetId);
        answer.put("resultStatus", "9000");
        answer.put("memo", "处理成功");
        answer.put("result", "success=true&result_code=200"
                + "&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&alipay_open_id=20880" + digits.substring(0, 16)
                + "&user_id=2088" + digits.substring(16, 28));
        return answer;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decimal digits of the target_id's SHA-256 (at least 28 of them). */
    private static String digitsOf(String targetId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(targetId.getBytes(StandardCharsets.UTF_8));
            return String.format("%077d", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
