/*
 * Checks the manager password login, which uses a captcha, and the redirect sign-in by user id
 * used by other platforms. The captcha is read back from the application's log, which the output
 * capture extension records. Each manager login therefore first requests a captcha and then takes
 * the newest one logged.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ReUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/**
 * Sign-in through WenjuanWebConfigurer.login and its redirect.
 */
@ExtendWith(OutputCaptureExtension.class)
class LoginTest extends ApiTest {

    private static String lastCaptcha(CapturedOutput output) {
        // Takes group 1 of every log line that matches the issued-captcha pattern, and keeps the
        // last match, the newest captcha.
        return CollUtil.getLast(ReUtil.findAll("captcha issued: (\\w+)", output.getOut(), 1));
    }

    private JSONObject managerLogin(CapturedOutput output, String no, String password) throws Exception {
        // The captcha must be requested just before the login, since lastCaptcha reads whichever
        // was logged most recently.
        perform(get("/login/captcha"));
        String captcha = lastCaptcha(output);
        // The captcha and password travel as a JSON string inside info, alongside the platform and
        // the account number as uniqueId.
        return apiPost(null, "/login", Map.of("platform", "manager", "uniqueId", no,
                "info", "{\"captcha\":\"" + captcha + "\",\"password\":\"" + password + "\"}"));
    }

    @Test
    void adminSignsInWithCaptchaOnce(CapturedOutput output) throws Exception {
        // A correct login answers code 200 with the token in data, and the next line shows that
        // token works as the token header.
        JSONObject login = managerLogin(output, "admin", "admin123");
        assertThat(login.getIntValue("code")).isEqualTo(200);
        assertThat(apiGet(login.getString("data"), "/manager/user/cus").getJSONObject("data").getString("no")).isEqualTo("admin");

        // A captcha already used, and then a made-up one, are both answered with null data.
        String used = lastCaptcha(output);
        JSONObject again = apiPost(null, "/login", Map.of("platform", "manager", "uniqueId", "admin",
                "info", "{\"captcha\":\"" + used + "\",\"password\":\"pw\"}"));
        assertThat(again.getString("data")).isNull();
        assertThat(apiPost(null, "/login", Map.of("platform", "manager", "uniqueId", "admin",
                "info", "{\"captcha\":\"wrong\",\"password\":\"pw\"}")).getString("data")).isNull();
    }

    @Test
    void nonAdminUnknownNoAndWrongPasswordAreRefused(CapturedOutput output) throws Exception {
        // A fresh user without a type exists but is not an admin, so it gets its own message. An
        // unknown number and a wrong password share one message.
        String userId = user(null);
        assertThat(managerLogin(output, "no-" + userId, "admin123").getString("msg")).isEqualTo("您不是管理员无权登录");
        assertThat(managerLogin(output, "nobody-here", "admin123").getString("msg")).isEqualTo("账号或密码错误");
        assertThat(managerLogin(output, "admin", "pw").getString("msg")).isEqualTo("账号或密码错误");
    }

    @Test
    void otherPlatformSignsInByUserIdAndRedirects() throws Exception {
        String userId = user(null);
        // The token from token() identifies that user on manager endpoints.
        String token = token(userId);
        assertThat(apiGet(token, "/manager/user/cus").getJSONObject("data").getString("id")).isEqualTo(userId);

        // to decides which front end receives the token in its query string.
        assertThat(perform(get("/login/redirect").param("platform", "mobile").param("userId", userId).param("to", "mobile"))
                .getRedirectedUrl()).startsWith("http://127.0.0.1:8082/mobile/?token=");
        assertThat(perform(get("/login/redirect").param("platform", "mobile").param("userId", userId).param("to", "manager"))
                .getRedirectedUrl()).startsWith("http://127.0.0.1:8081/manager/?token=");
        // An unknown user id gets no token: data is null.
        assertThat(apiGet(null, "/login/redirect", "platform", "mobile", "userId", "nobody").getString("data")).isNull();
    }
}
