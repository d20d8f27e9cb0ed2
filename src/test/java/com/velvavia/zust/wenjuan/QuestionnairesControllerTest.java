/*
 * Checks the manager's questionnaire endpoints. These cover saving, editing, listing and deleting
 * questionnaires; saving and listing questions; linking questions; listing submitted sheets and
 * sending notices; counting answers; exporting sheets to a spreadsheet with embedded pictures; and
 * importing options from an uploaded spreadsheet. Each test builds its own questionnaire with
 * random titles, so shared lists are checked with contains or by ids made in that test. The output
 * capture extension lets the notice test read what the SMS step logged.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.util.IdUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.zust.wenjuan.pojo.dto.ImportQuestionOptionDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockMultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

@ExtendWith(OutputCaptureExtension.class)
class QuestionnairesControllerTest extends ApiTest {
    private static final String Q = "/manager/questionnaires/";

    /**
     * Collects the id of each data entry in response order, so lists can be compared with
     * containsExactly.
     */
    private List<String> ids(JSONObject page) {
        return page.getJSONArray("data").stream().map(o -> ((JSONObject) o).getString("id")).collect(Collectors.toList());
    }

    private String upload(String name, byte[] content) throws Exception {
        // Uploads through the file endpoint under the form field file, and returns the stored path
        // from data, which later requests fetch or pass on.
        return call(multipart("/file/upload").file(new MockMultipartFile("file", name, null, content))).getString("data");
    }

    @Test
    void questionnaireIsSavedEditedListedAndDeleted() throws Exception {
        String admin = token("admin");
        String other = token(user(null));
        // Saving checks the title first, then needs both a start and an end time; a start alone is
        // refused.
        assertThat(apiPost(admin, Q + "saveOrUp", Map.of("title", "")).getString("msg")).isEqualTo("标题不能为空");
        assertThat(apiPost(admin, Q + "saveOrUp", Map.of("title", "t", "startTime", "2000-01-01T00:00:00")).getString("msg"))
                .isEqualTo("开始结束时间不能为空");

        // One questionnaire belongs to an ordinary user and one to the admin, so the page can be
        // checked for who sees what.
        String mine = questionnaire(other);
        String admins = questionnaire(admin);
        // Saving with an existing id edits that row. Here it sets type k and status s, which the
        // filter checks below rely on.
        apiPost(other, Q + "saveOrUp", Map.of("id", mine, "title", "edited", "type", "k", "status", "s",
                "startTime", "2000-01-01T00:00:00", "endTime", "2100-01-01T00:00:00"));
        assertThat(id("select title from wjdc_questionnaires where id = ?", mine)).isEqualTo("edited");

        // The ordinary user is expected to see only its own questionnaire, while the admin sees
        // both. The admin list is checked with contains because other tests add rows too.
        assertThat(ids(apiGet(other, Q + "page", "pageSize", "-1"))).containsExactly(mine);
        assertThat(ids(apiGet(admin, Q + "page", "pageSize", "-1"))).contains(mine, admins);
        // Type, status and keyword narrow the list together: "edit" matches the new title, and
        // status other leaves the row out.
        assertThat(ids(apiGet(admin, Q + "page", "pageSize", "-1", "type", "k", "status", "s", "keyword", "edit"))).contains(mine)
                .doesNotContain(admins);
        assertThat(ids(apiGet(admin, Q + "page", "pageSize", "-1", "status", "other"))).doesNotContain(mine);

        // After the delete, the owner's page is empty. Deleting an unknown id is refused with a
        // message.
        apiPost(admin, Q + "del", Map.of("id", mine));
        assertThat(ids(apiGet(other, Q + "page"))).isEmpty();
        assertThat(apiPost(admin, Q + "del", Map.of("id", "missing")).getString("msg")).isEqualTo("试卷不存在，删除失败！");
    }

    @Test
    void questionsAreSavedAndListedBySort() throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        // Sorts 1, 2 and 3 go to the single-choice, fill-in and multiple-choice questions.
        String single = question(admin, qid, "颜色", "0", 1, 1, "红", "蓝");
        String text = question(admin, qid, "姓名", "2", 2, 0);
        String multi = question(admin, qid, "爱好", "1", 3, 0, "读书");
        // Options are stored as a JSON array of objects keyed by name, in the order they were
        // given.
        assertThat(JSON.parseArray(id("select options from wjdc_questionnaires_question where id = ?", single)))
                .extracting(o -> ((JSONObject) o).getString("name")).containsExactly("红", "蓝");

        // Resaving with the id replaces the whole option list, so afterwards 绿 is stored and 红 is
        // gone.
        apiPost(admin, Q + "question/saveOrUp", Map.of("id", single, "questionnairesId", qid, "content", "颜色2", "type", "0", "sort", 1,
                "optionList", List.of(Map.of("name", "绿"))));
        assertThat(id("select options from wjdc_questionnaires_question where id = ?", single)).contains("绿").doesNotContain("红");

        // The page follows sort. Type 2 keeps only the fill-in question. With sort 4 the expected
        // list is the single and multiple choice questions, without the fill-in one at sort 2.
        assertThat(ids(apiGet(admin, Q + "question/page", "id", qid))).containsExactly(single, text, multi);
        assertThat(ids(apiGet(admin, Q + "question/page", "id", qid, "type", "2"))).containsExactly(text);
        assertThat(ids(apiGet(admin, Q + "question/page", "id", qid, "sort", "4"))).containsExactly(single, multi);
        // Without an id the page is refused.
        assertThat(apiGet(admin, Q + "question/page").getString("msg")).isEqualTo("试卷不存在，查询失败");

        // A deleted question no longer appears on the page.
        apiPost(admin, Q + "question/del", Map.of("id", text));
        assertThat(ids(apiGet(admin, Q + "question/page", "id", qid))).containsExactly(single, multi);
    }

    @Test
    void relevancyIsSavedOnceListedAndDeleted() throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        String color = question(admin, qid, "颜色", "0", 1, 0, "红", "蓝");
        String seat = question(admin, qid, "座位", "0", 2, 0, "A1");
        Map<String, Object> link = Map.of("relevancyQuestionId", color, "optionList", List.of("红"));
        // Links seat to color's option 红, with link type and.
        apiPost(admin, Q + "relevancy/save", Map.of("questionId", seat, "relevancyType", "and", "relevancy", List.of(link)));

        // A second save that names the same linked question is refused as a duplicate, and the
        // stored link type stays and.
        JSONObject duplicate = apiPost(admin, Q + "relevancy/save", Map.of("questionId", seat, "relevancyType", "or",
                "relevancy", List.of(Map.of("relevancyQuestionId", color, "optionList", List.of("蓝")))));
        assertThat(duplicate.getString("msg")).isEqualTo("请勿添加重复的关联项");
        assertThat(id("select relevancy_type from wjdc_questionnaires_question where id = ?", seat)).isEqualTo("and");

        // The page answers the question's link type and, for each link, the chosen options, the
        // linked question's text and that question's full options JSON, which is why 蓝 appears
        // though it was not chosen.
        JSONObject page = apiGet(admin, Q + "relevancy/page", "id", seat).getJSONObject("data");
        assertThat(page.getString("relevancyType")).isEqualTo("and");
        JSONObject vo = page.getJSONArray("relevancyVos").getJSONObject(0);
        assertThat(vo.getJSONArray("optionList")).containsExactly("红");
        assertThat(vo.getString("relevancyQuestionName")).isEqualTo("颜色");
        assertThat(vo.getString("relevancyOptions")).contains("蓝");

        // Saving a link by its id with an empty option list removes it, after which the page
        // answers null data.
        apiPost(admin, Q + "relevancy/save", Map.of("questionId", seat, "relevancy",
                List.of(Map.of("id", vo.getString("id"), "relevancyQuestionId", color, "optionList", List.of()))));
        assertThat(apiGet(admin, Q + "relevancy/page", "id", seat).getString("data")).isNull();

        // A third question gives a second link target, so two links can be saved in one call.
        Map<String, Object> desk = Map.of("relevancyQuestionId", question(admin, qid, "桌", "0", 3, 0, "B"), "optionList", List.of("B"));
        apiPost(admin, Q + "relevancy/save", Map.of("questionId", seat, "relevancy", List.of(link, desk)));
        // pageSize 1 is passed, yet both links are expected back.
        JSONArray all = apiGet(admin, Q + "relevancy/page", "id", seat, "pageSize", "1").getJSONObject("data").getJSONArray("relevancyVos");
        assertThat(all).hasSize(2);
        // Each link is deleted by its id, and with none left the page again answers null data.
        for (Object again : all) {
            apiPost(admin, Q + "relevancy/del", Map.of("id", ((JSONObject) again).getString("id")));
        }
        assertThat(apiGet(admin, Q + "relevancy/page", "id", seat).getString("data")).isNull();
    }

    @Test
    void submissionsAreListedNoticedAndCounted(CapturedOutput output) throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        // Counting before any sheet exists is refused with a message.
        assertThat(apiGet(admin, Q + "count/fx", "id", qid).getString("msg")).isEqualTo("未查到提交的答卷，下载失败");
        String color = question(admin, qid, "颜色", "0", 1, 0, "红", "蓝");
        String phone = question(admin, qid, "phone", "2", 2, 0);
        String first = user(null);
        String second = user(null);
        // The first respondent answers both questions, the second answers only color.
        submit(qid, "no-" + first, answer(color, "0", "颜色", "红"), answer(phone, "2", "phone", "13800138000"));
        submit(qid, "no-" + second, answer(color, "0", "颜色", "红"));
        String firstSheet = id("select id from wjdc_user_questionnaires where user_id = ?", first);
        String secondSheet = id("select id from wjdc_user_questionnaires where user_id = ?", second);
        // Backdating the first sheet makes the expected order, newest first, checkable.
        db.update("update wjdc_user_questionnaires set create_time = '2020-01-01' where id = ?", firstSheet);

        JSONObject page = apiGet(admin, Q + "user/page", "id", qid);
        // The newer sheet comes first, carrying its respondent's number.
        assertThat(ids(page)).containsExactly(secondSheet, firstSheet);
        assertThat(page.getJSONArray("data").getJSONObject(0).getString("no")).isEqualTo("no-" + second);
        // The keyword is the first user's id, which is also part of that user's number "no-" + id.
        assertThat(ids(apiGet(admin, Q + "user/page", "id", qid, "keyword", first))).containsExactly(firstSheet);

        // The notice goes to both sheets, but only the first has a phone answer. Its SMS is logged
        // and its status is set, while the second sheet's status stays null.
        apiPost(admin, Q + "user/notice", Map.of("answerIds", List.of(firstSheet, secondSheet), "smsTips", "请来领奖"));
        assertThat(output.getOut()).contains("via sms to 13800138000").contains("请来领奖");
        assertThat(id("select status from wjdc_user_questionnaires where id = ?", firstSheet)).isEqualTo("已发送通知");
        assertThat(id("select status from wjdc_user_questionnaires where id = ?", secondSheet)).isNull();
        // An empty recipient list and an empty message are each refused.
        assertThat(apiPost(admin, Q + "user/notice", Map.of("answerIds", List.of(), "smsTips", "x")).getString("msg")).isEqualTo("发送对象不能为空");
        assertThat(apiPost(admin, Q + "user/notice", Map.of("answerIds", List.of(firstSheet), "smsTips", "")).getString("msg"))
                .isEqualTo("消息内容不能为空");

        for (int i = 0; i < 2; i++) {
            // These answers have no defaultValue at all, which AnswerSheetDTO.getFirstAnswer reads
            // as an empty answer. They are built by hand because answer() always adds one value.
            submit(qid, "no-" + user(null), Map.of("id", color, "type", "0", "content", "颜色"));
        }
        // Color's counts hold two entries, the first counted twice. The second question in the
        // data is phone, so questions follow their sort.
        JSONArray counts = apiGet(admin, Q + "count/fx", "id", qid).getJSONArray("data");
        assertThat(counts.getJSONObject(0).getJSONArray("mapVos")).hasSize(2);
        assertThat(counts.getJSONObject(0).getJSONArray("mapVos").getJSONObject(0).getIntValue("value")).isEqualTo(2);
        assertThat(counts.getJSONObject(1).getString("id")).isEqualTo(phone);
    }

    @Test
    void exportWritesEachSheetWithTheUploadedPictureAndACellPerQuestion() throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        String name = question(admin, qid, "姓名", "2", 1, 0);
        // Type 4 asks for uploaded files, and its answer is a JSON array of stored paths.
        String evidence = question(admin, qid, "需要上传的证据材料(图片、文本等)", "4", 2, 0);
        String note = question(admin, qid, "备注", "2", 3, 0);
        // The captcha image serves as a real picture, to be uploaded and later compared byte for
        // byte.
        byte[] picture = perform(get("/login/captcha")).getContentAsByteArray();
        String path = upload("a.png", picture);
        String userId = user(null);
        // This respondent leaves note unanswered. The next one answers note but points at an
        // upload that does not exist, and is backdated so it becomes the second row.
        submit(qid, "no-" + userId, answer(name, "2", "姓名", "王五"), answer(evidence, "4", "需要上传的证据材料(图片、文本等)",
                JSON.toJSONString(List.of(path))));
        String skipper = user(null);
        submit(qid, "no-" + skipper, answer(evidence, "4", "需要上传的证据材料(图片、文本等)", "[\"/upload/missing.png\"]"), answer(note, "2", "备注", "x"));
        db.update("update wjdc_user_questionnaires set create_time = '2020-01-01' where user_id = ?", skipper);

        // The download answers with the path of the generated file, which is then fetched from the
        // same application.
        String file = apiGet(admin, Q + "user/download", "id", qid).getString("data");
        byte[] xls = perform(get(file)).getContentAsByteArray();
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            // Row 0 is the header: 序号 in column 0, the respondent number in column 2, then one
            // column per question from column 3 in sort order.
            Row head = book.getSheetAt(0).getRow(0);
            assertThat(List.of(head.getCell(0).getStringCellValue(), head.getCell(2).getStringCellValue(), head.getCell(3).getStringCellValue()))
                    .containsExactly("序号", "答卷人编号", "姓名");
            Row row = book.getSheetAt(0).getRow(1);
            assertThat(row.getCell(2).getStringCellValue()).isEqualTo("no-" + userId);
            assertThat(row.getCell(3).getStringCellValue()).isEqualTo("王五");
            // The skipped name question gives an empty cell rather than a missing one, and note
            // lands in column 5.
            Row skipped = book.getSheetAt(0).getRow(2);
            assertThat(List.of(skipped.getCell(3).getStringCellValue(), skipped.getCell(5).getStringCellValue())).containsExactly("", "x");
            // The missing upload is written as text ending in its path. Only the real picture is
            // embedded, and its bytes equal the upload.
            assertThat(skipped.getCell(4).getStringCellValue()).endsWith("/upload/missing.png");
            assertThat(book.getAllPictures()).hasSize(1);
            assertThat(book.getAllPictures().get(0).getData()).isEqualTo(picture);
        }
    }

    @Test
    void optionImportNeedsATokenAddsNewOptionsAndReportsExistingOnes() throws Exception {
        String admin = token("admin");
        String qid = questionnaire(admin);
        String seat = question(admin, qid, "座位", "3", 1, 0, "A1");
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        // Writes a three-row xls of options, of which A1 already exists on the question.
        EasyExcelFactory.write(xls, ImportQuestionOptionDTO.class).excelType(ExcelTypeEnum.XLS).sheet().doWrite(
                List.of("A1", "B1", "B2").stream().map(v -> {
                    ImportQuestionOptionDTO dto = new ImportQuestionOptionDTO();
                    dto.setOptionValue(v);
                    return dto;
                }).collect(Collectors.toList()));
        String path = upload("options.xls", xls.toByteArray());

        // Without a token the import answers 401.
        assertThat(apiPost(null, Q + "import/question/option", Map.of("id", seat, "file", path)).getIntValue("code")).isEqualTo(401);
        // The import answers with a process id. The new options are appended after the existing
        // A1, in file order.
        String processId = apiPost(admin, Q + "import/question/option", Map.of("id", seat, "file", path)).getString("data");
        assertThat(JSON.parseArray(id("select options from wjdc_questionnaires_question where id = ?", seat)))
                .extracting(o -> ((JSONObject) o).getString("name")).containsExactly("A1", "B1", "B2");
        // The process record counts 3 rows and 2 successes, and names a result file that lists the
        // refused row together with its reason.
        Map<String, Object> process = db.queryForMap("select total, success, result_file from core_log_process where id = ?", processId);
        assertThat(process).containsEntry("total", 3).containsEntry("success", 2);
        byte[] result = perform(get((String) process.get("result_file"))).getContentAsByteArray();
        // doReadSync yields each data row as a map from column index to text.
        List<Map<Integer, String>> rows = EasyExcelFactory.read(new ByteArrayInputStream(result)).excelType(ExcelTypeEnum.XLS).sheet().doReadSync();
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0)).containsValues("A1", "该选项内容已存在！请勿重复添加");
    }
}
