/*
 * Checks that QuestionnairesService.userQuestDownload turns answer sheets into spreadsheet rows
 * and a list of files to zip. The test builds one sheet whose answers cover four question types
 * and passes it twice. It then reads both the rows the method added to the caller's contents list
 * and the file entries it returned.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.vo.ZipFileVO;
import com.velvavia.zust.wenjuan.service.QuestionnairesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class QuestionnairesServiceTest extends ApiTest {
    @Resource
    QuestionnairesService questionnairesService;

    @Test
    void userQuestDownloadGivesRowsAndTheFilesToZip() {
        String userId = user(null);
        // random() only creates the day folder under the upload root, so the path reads
        // /wenjuan/upload/<yyyyMMdd>/<uuid>.png.
        String file = "/wenjuan" + FileUploadPath.random("png").getHttpPath();
        WjdcUserQuestionnaires sheet = new WjdcUserQuestionnaires();
        sheet.setUserId(userId);
        sheet.setCreateTime(DateUtil.parse("2026-01-02 03:04:05"));
        // Type 2 lists values, type 1 lists names plus the typed text of an isInput choice, type 4
        // holds a JSON string of stored paths in value, and type 0 has no answers; the second path
        // resolves outside the upload folder.
        sheet.setAnswerSheet(JSON.toJSONString(List.of(
                Map.of("type", "2", "content", "姓名", "defaultValue", List.of(Map.of("value", "王五"), Map.of("value", "六"))),
                Map.of("type", "1", "content", "爱好", "defaultValue", List.of(Map.of("name", "读书"),
                        Map.of("name", "其他", "value", "游泳", "isInput", 1))),
                Map.of("type", "4", "content", "材料", "defaultValue", List.of(Map.of("name", "f",
                        "value", JSON.toJSONString(List.of(file, "/upload/../../outside.png"))))),
                Map.of("type", "0", "content", "空", "defaultValue", List.of()))));

        List<List<String>> contents = new ArrayList<>();
        // Passing the same sheet twice shows that numbering runs on across sheets (00001, 00002)
        // and that files are gathered per sheet.
        List<ZipFileVO> files = questionnairesService.userQuestDownload(contents, List.of(sheet, sheet));

        // The row is a five-digit sequence number, the creation time, the user's no, then one cell
        // per question in order. The type 4 cell shows the answer's name, and the empty type 0
        // answer gives an empty cell.
        assertThat(contents.get(0)).containsExactly("00001", "2026-01-02 03:04:05", "no-" + userId, "王五,六", "读书,其他: 游泳", "f", "");
        assertThat(contents.get(1).get(0)).isEqualTo("00002");
        // Two sheets with two paths each give two files, so one path per sheet is expected to be
        // left out.
        assertThat(files).hasSize(2);
        // Each file is placed in a folder named from the sheet's number and its first answer.
        assertThat(files.get(1).getNewZipFileName()).isEqualTo("00002_王五,六/" + files.get(1).getZipFile().getName());
        // substring(8) strips "/wenjuan", leaving the /upload http path whose absolute path is the
        // expected source file.
        assertThat(files.get(0).getZipFile().getPath()).isEqualTo(FileUploadPath.file(file.substring(8)).getAbsolutePath());
    }
}
