/*
 * Calls the manager user endpoints over HTTP with tokens from the ApiTest helpers and checks the
 * answers against the core_user table, which the tests also edit directly through db. Output
 * capture lets one test read the operation log line, which VelvaviaWebConfig.postHandle writes as
 * the subject followed by "by" and the operator's name.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;

@ExtendWith(OutputCaptureExtension.class)
class UserControllerTest extends ApiTest {

    @Test
    void cusAnswersTheSignedInUserUntilDeleted() throws Exception {
        String userId = user(null);
        String token = token(userId);
        assertThat(apiGet(token, "/manager/user/cus").getJSONObject("data").getString("no")).isEqualTo("no-" + userId);

        // This is a soft delete: the signed token itself still verifies, yet the same call must
        // now answer code 119.
        db.update("update core_user set is_deleted = 1 where id = ?", userId);
        JSONObject deleted = apiGet(token, "/manager/user/cus");
        assertThat(deleted.getIntValue("code")).isEqualTo(119);
        assertThat(deleted.getString("msg")).isEqualTo("当前账号已被删除，请重新登录。");
        // With no token, the answer carries no data.
        assertThat(apiGet(null, "/manager/user/cus").getString("data")).isNull();
    }

    @Test
    void updateCusCreatesEditsAndLogsTheOperator(CapturedOutput output) throws Exception {
        String token = token("admin");
        String no = "u-" + IdUtil.fastSimpleUUID();
        // The body has no id, so a new user is created with this unique no and then looked up by
        // it.
        apiPost(token, "/manager/user/update/cus", Map.of("no", no, "name", "张三", "phone", "13800138000"));
        String id = id("select id from core_user where no = ?", no);
        assertThat(id("select source from core_user where id = ?", id)).isEqualTo("manager");
        // The captured line ends with the operation's subject and the name resolved for the admin
        // token.
        assertThat(output.getOut()).contains("编辑用户登录信息 by 管理员");

        // Only the name is sent; the phone check shows that fields left out of the body keep their
        // stored values.
        apiPost(token, "/manager/user/update/cus", Map.of("id", id, "name", "李四"));
        assertThat(id("select names from core_user where id = ?", id)).isEqualTo("李四");
        assertThat(id("select phone from core_user where id = ?", id)).isEqualTo("13800138000");
        assertThat(apiPost(token, "/manager/user/update/cus", Map.of("id", "missing", "name", "x")).getString("msg"))
                .isEqualTo("用户不存在修改失败！");
    }

    @Test
    void pageListsLiveUsersNewestFirstByNoOrName() throws Exception {
        String tag = IdUtil.fastSimpleUUID();
        // All three rows share the same UUID tag. One matches the keyword through no and one
        // through names. The newest also matches through no but is soft-deleted next.
        db.update("insert into core_user (id, no, names, create_time) values (?, ?, 'a', '2020-01-01'), (?, 'x1', ?, '2021-01-01'),"
                + " (?, ?, 'c', '2022-01-01')", tag + 1, tag + "-no", tag + 2, tag + "-name", tag + 3, tag + "-gone");
        db.update("update core_user set is_deleted = 1 where id = ?", tag + 3);
        JSONObject page = apiGet(token("admin"), "/manager/user/page", "keyword", tag);
        JSONArray rows = page.getJSONArray("data");
        // Only the two live rows count, and the 2021 row must come before the 2020 one.
        assertThat(page.getLongValue("total")).isEqualTo(2);
        assertThat(rows.getJSONObject(0).getString("id")).isEqualTo(tag + 2);
        assertThat(rows.getJSONObject(1).getString("id")).isEqualTo(tag + 1);
    }
}
