/*
 * Drives a respondent's path through the app endpoints from end to end. A manager creates a
 * questionnaire and questions, then the app issues a respondent number, checks whether it has
 * answered, lists the questions, submits a sheet and reads it back. Separate tests cover how the
 * fill check stores a number it has not seen, and how links and once-only options already taken
 * are reported. The output capture extension lets the first test read the log lines written after
 * a submit.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The respondent app, AppUserController and AppQuestionnairesController, which need no token.
 */
@ExtendWith(OutputCaptureExtension.class)
class AppQuestionnairesControllerTest extends ApiTest {
    private static final String A = "/app/questionnaires/";

    @Test
    void respondentFillsInAndSubmits(CapturedOutput output) throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        // Color is required (isBt 1) and sorts second, while phone is optional and sorts first, so
        // the question page must list phone before color.
        String color = question(admin, qid, "颜色", "0", 2, 1, "红", "蓝");
        String phone = question(admin, qid, "phone", "2", 1, 0);
        // The uuid endpoint issues a fresh respondent number, and the next line checks that
        // exactly one user row was stored with it.
        String no = apiGet(null, "/app/user/uuid").getString("data");
        assertThat(id("select count(*) from core_user where no = ?", no)).isEqualTo("1");

        // A new respondent is reported as not filled in, and the reply also carries the
        // questionnaire's title and end time.
        JSONObject fill = apiGet(null, A + "is/fill", "no", no, "id", qid).getJSONObject("data");
        assertThat(fill.getIntValue("isFill")).isZero();
        assertThat(fill.getString("title")).startsWith("t-");
        assertThat(fill.getString("endTime")).startsWith("2100-01-01");
        // Questions come back by sort (phone 1, color 2), not in creation order.
        assertThat(apiGet(null, A + "question/page", "id", qid).getJSONArray("data"))
                .extracting(o -> ((JSONObject) o).getString("id")).containsExactly(phone, color);

        // Each refused submit is told apart by its message: an empty sheet, a missing required
        // answer, a phone answer that is not a mobile number, an unknown respondent number, and an
        // unknown or closed questionnaire.
        assertThat(submit(qid, no).getString("msg")).isEqualTo("答卷不能为空");
        // The phone answer is present but empty, which AnswerSheetDTO.validTypeExt lets through,
        // so only the missing required color answer is reported.
        assertThat(submit(qid, no, answer(phone, "2", "phone", "")).getString("msg")).isEqualTo("【颜色】为必填项");
        // 12345 is not a mobile number, so the message names the question whose content is phone.
        assertThat(submit(qid, no, answer(color, "0", "颜色", "红"), answer(phone, "2", "phone", "12345")).getString("msg")).contains("phone");
        assertThat(submit(qid, "unknown-" + no, answer(color, "0", "颜色", "红")).getString("msg")).isEqualTo("未匹配到相同唯一标识，请刷新页面后重试");
        // A questionnaire id that does not exist gets the same expiry message as a closed
        // questionnaire.
        assertThat(submit("missing", no, answer(color, "0", "颜色", "红")).getString("msg")).isEqualTo("已过期，无法提交");
        // Moving end_time into the past closes the questionnaire. The line after the check moves
        // it back, so that the valid submit below is accepted.
        db.update("update wjdc_questionnaires set end_time = '2001-01-01' where id = ?", qid);
        assertThat(submit(qid, no, answer(color, "0", "颜色", "红")).getString("msg")).isEqualTo("已过期，无法提交");
        db.update("update wjdc_questionnaires set end_time = '2100-01-01' where id = ?", qid);

        // A complete, valid sheet is answered with the questionnaire's submitTips.
        assertThat(submit(qid, no, answer(color, "0", "颜色", "红"), answer(phone, "2", "phone", "13800138000")).getString("data"))
                .isEqualTo("thanks");
        // After submitting, the same number is reported as filled in.
        assertThat(apiGet(null, A + "is/fill", "no", no, "id", qid).getJSONObject("data").getIntValue("isFill")).isEqualTo(1);

        // The questionnaire is new, so exactly one sheet exists for it.
        String sheet = id("select id from wjdc_user_questionnaires where questionnaires_id = ?", qid);
        // Reading a sheet back needs the respondent's number: the owner gets the stored answers,
        // another number gets null data, and an empty number is refused.
        assertThat(apiGet(null, A + "user/get", "id", sheet, "no", no).getJSONObject("data").getString("answerSheet")).contains("13800138000");
        assertThat(apiGet(null, A + "user/get", "id", sheet, "no", "nobody-" + no).getString("data")).isNull();
        assertThat(apiGet(null, A + "user/get", "id", sheet, "no", "").getString("msg")).isEqualTo("请上传唯一标识");
        // Polls the captured output for up to 50 × 100 ms, that is five seconds, before asserting.
        for (int i = 0; i < 50 && !output.getOut().contains("via message to admin"); i++) {
            Thread.sleep(100); // the admins' message goes out on a pool thread
        }
        // Both lines are expected in the log even though the submit itself answered with the tips,
        // so a failed mail does not fail the submission.
        assertThat(output.getOut()).contains("via message to admin", "邮件发送失败");
    }

    @Test
    void isFillStoresAnUnknownRespondentAndRefusesBadInput() throws Exception {
        String qid = questionnaire(token("admin"));
        String no = "new-" + IdUtil.fastSimpleUUID();
        // A number never seen before still gets a not-filled answer, and a user is stored for it
        // with the defaults checked next.
        assertThat(apiGet(null, A + "is/fill", "no", no, "id", qid).getJSONObject("data").getIntValue("isFill")).isZero();
        assertThat(db.queryForMap("select sex, source from core_user where no = ?", no)).containsEntry("sex", 2).containsEntry("source", "mini");
        // An empty number and an unknown questionnaire id are refused, each with its own message.
        assertThat(apiGet(null, A + "is/fill", "no", "", "id", qid).getString("msg")).isEqualTo("请上传唯一标识");
        assertThat(apiGet(null, A + "is/fill", "no", no, "id", "missing").getString("msg")).isEqualTo("未找到试卷");
    }

    @Test
    void linksAndTakenOptionsAreGiven() throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        String color = question(admin, qid, "颜色", "0", 1, 0, "红", "蓝");
        // Seat is type 3, a single choice whose options can each be taken only once.
        String seat = question(admin, qid, "座位", "3", 2, 0, "A1", "A2", "A3");
        // Saves one link from the seat question to color's option 红, with link type or.
        apiPost(admin, "/manager/questionnaires/relevancy/save", Map.of("questionId", seat, "relevancyType", "or",
                "relevancy", List.of(Map.of("relevancyQuestionId", color, "optionList", List.of("红")))));

        // One entry is expected, for seat, since color has no links of its own.
        JSONArray links = apiGet(null, A + "question/relevancy/page", "id", qid).getJSONArray("data");
        assertThat(links).hasSize(1);
        assertThat(links.getJSONObject(0).getString("id")).isEqualTo(seat);
        assertThat(links.getJSONObject(0).getString("type")).isEqualTo("or");
        assertThat(links.getJSONObject(0).getJSONArray("relevancyList").getJSONObject(0).getString("relevancyQuestionId")).isEqualTo(color);

        // A fresh user takes A2 of seat. The submit reply is not checked.
        submit(qid, "no-" + user(null), answer(seat, "3", "座位", "A2"));
        // get/option is expected to give seat's options not yet taken, so A2 is left out; for
        // color, a type 0 question, it gives an empty list.
        assertThat(apiGet(null, A + "get/option", "id", seat).getJSONArray("data")).containsExactly("A1", "A3");
        assertThat(apiGet(null, A + "get/option", "id", color).getJSONArray("data")).isEmpty();
    }
}
