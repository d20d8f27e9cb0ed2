/*
 * Checks the root redirect and the /add endpoint that sends the notice mail. That endpoint needs a
 * token and checks the two mail settings one at a time, and the test expects a failed send to be
 * logged while the call still answers 200.
 */
package com.velvavia.zust.wenjuan;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

@ExtendWith(OutputCaptureExtension.class)
class ManagerControllerTest extends ApiTest {

    @Test
    void rootRedirectsToTheManagerSignIn() throws Exception {
        assertThat(perform(get("/")).getRedirectedUrl()).isEqualTo("http://127.0.0.1:8081/manager/login");
    }

    @Test
    void noticeMailNeedsATokenBothSettingsAndOnlyLogsASendFailure(CapturedOutput output) throws Exception {
        String admin = token("admin");
        // Without a token the endpoint answers code 401.
        assertThat(apiGet(null, "/add").getIntValue("code")).isEqualTo(401);
        // Both settings are deleted and then added back one at a time, which shows the order of
        // the checks: the sender setting first, then the recipient's presence, then its format.
        db.update("delete from core_config_system where id in ('send_mail', 'addressee_mail')");
        assertThat(apiGet(admin, "/add").getString("msg")).isEqualTo("未配置发件人邮箱密码");
        db.update("insert into core_config_system (id, config_val) values ('send_mail', 'secret')");
        assertThat(apiGet(admin, "/add").getString("msg")).isEqualTo("未配置收件人邮箱账号");
        db.update("insert into core_config_system (id, config_val) values ('addressee_mail', 'not-an-address')");
        assertThat(apiGet(admin, "/add").getString("msg")).isEqualTo("收件人邮箱格式不正确");

        // With a well-formed recipient the call answers 200, while the log still shows that the
        // mail could not be sent.
        db.update("update core_config_system set config_val = 'boss@example.com' where id = 'addressee_mail'");
        assertThat(apiGet(admin, "/add").getIntValue("code")).isEqualTo(200);
        assertThat(output.getOut()).contains("邮件发送失败", "127.0.0.1, 465");
    }
}
