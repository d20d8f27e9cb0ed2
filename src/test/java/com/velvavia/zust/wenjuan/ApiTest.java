/*
 * A base class for the endpoint tests. It boots the whole application on a fixed port, drives it
 * through MockMvc, and reads or seeds the database directly through JdbcTemplate. The helpers
 * build on one another: token signs a user in, questionnaire and question create data through the
 * manager endpoints and then look up their ids by unique text, answer shapes one answer, and
 * submit posts a sheet through the app. The user and questionnaire helpers draw random ids and
 * titles, so tests can share one database without clashing.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The program as it starts, on the MariaDB of scripts/start-mariadb.sh, also listening on 18080 so
 * that the export can fetch uploaded pictures from its host.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18080", "velvavia.host=http://127.0.0.1:18080"})
@AutoConfigureMockMvc
public abstract class ApiTest {
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate db;

    // Returns the raw response, so callers can read a redirect location or the body bytes as well
    // as JSON.
    protected MockHttpServletResponse perform(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse();
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Reads the body as UTF-8, so that the Chinese messages the endpoints answer with come
        // through intact.
        return JSON.parseObject(perform(request).getContentAsString(StandardCharsets.UTF_8));
    }

    /** GET with query parameters given as name, value pairs. */
    protected JSONObject apiGet(String token, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(url);
        // Params must come as name, value pairs, and an odd count makes params[i + 1] overrun. For
        // example, ("id", "7", "no", "x") adds id=7 and no=x.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // A null token sends no token header at all, which is how the app-side calls and the
        // refused-without-token cases are made.
        return call(token == null ? request : request.header("token", token));
    }

    protected JSONObject apiPost(String token, String url, Object body) throws Exception {
        // The body is serialized with fastjson, so Map entries become JSON properties and date
        // strings reach the server exactly as written.
        MockHttpServletRequestBuilder request = post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body));
        return call(token == null ? request : request.header("token", token));
    }

    /** Signs the user in as another platform does, through /login/redirect, and answers the token. */
    protected String token(String userId) throws Exception {
        // Signs in through the redirect endpoint with the mobile platform, which takes only the
        // user id, with no password or captcha.
        String location = perform(get("/login/redirect").param("platform", "mobile").param("userId", userId)).getRedirectedUrl();
        // The token is whatever follows the first token= in the redirect location.
        return StrUtil.subAfter(location, "token=", false);
    }

    protected String user(String typeId) {
        // A random id keeps inserted users distinct. The number is "no-" plus the id, so tests can
        // rebuild it.
        String id = IdUtil.fastSimpleUUID();
        // Inserts straight into the table with no password. A null typeId gives an ordinary user,
        // whom the manager login refuses.
        db.update("insert into core_user (id, no, names, type_id) values (?, ?, ?, ?)", id, "no-" + id, "name-" + id, typeId);
        return id;
    }

    protected String id(String sql, Object... args) {
        // queryForObject needs exactly one row and throws on none or several, which is why lookups
        // use unique titles and contents. It is also used for count(*), which comes back as a
        // String.
        return db.queryForObject(sql, String.class, args);
    }

    /** A questionnaire open from 2000 to 2100, saved by that user. */
    protected String questionnaire(String token) throws Exception {
        // The random title is the only way to find the new row, since the save reply is not read.
        String title = "t-" + IdUtil.fastSimpleUUID();
        // An open window from 2000 to 2100 keeps the questionnaire open for any test run. A
        // successful submit answers with submitTips.
        apiPost(token, "/manager/questionnaires/saveOrUp", Map.of("title", title, "startTime", "2000-01-01T00:00:00",
                "endTime", "2100-01-01T00:00:00", "submitTips", "thanks"));
        return id("select id from wjdc_questionnaires where title = ?", title);
    }

    /** A question with these options, answered by its id. */
    protected String question(String token, String questionnaireId, String content, String type, int sort, int isBt, String... options) throws Exception {
        // typeExt is phone only when the content is literally phone, which gives a question whose
        // answer must be a mobile number. Each option string becomes an object with just a name.
        apiPost(token, "/manager/questionnaires/question/saveOrUp", Map.of("questionnairesId", questionnaireId, "content", content,
                "type", type, "typeExt", content.equals("phone") ? "phone" : "", "sort", sort, "isBt", isBt,
                "optionList", List.of(options).stream().map(o -> Map.of("name", o)).toArray()));
        // This lookup relies on content being unique within the questionnaire.
        return id("select id from wjdc_questionnaires_question where questionnaires_id = ? and content = ?", questionnaireId, content);
    }

    /** One answer: for type 2 and 4 the value, else the chosen option. */
    protected static Map<String, Object> answer(String questionId, String type, String content, String value) {
        // Fill-in (2) and upload (4) answers carry only a value; choice answers carry the option
        // as both name and value. For example, answer(color, "0", "颜色", "红") sends one entry
        // {name: 红, value: 红}. Map.of rejects null, so pass "" for an empty answer.
        Map<String, String> chosen = "2".equals(type) || "4".equals(type) ? Map.of("value", value) : Map.of("name", value, "value", value);
        // content and typeExt go into AnswerSheetDTO, whose phone check names the question by its
        // content.
        return Map.of("id", questionId, "type", type, "typeExt", content.equals("phone") ? "phone" : "", "content", content,
                "defaultValue", List.of(chosen));
    }

    /** Submits through the app, with the notice mail's settings in place. */
    protected JSONObject submit(String questionnaireId, String no, Object... answers) throws Exception {
        // insert ignore adds the sender and recipient mail settings only where those ids are
        // absent, so a value already present is left unchanged.
        db.update("insert ignore into core_config_system (id, config_val) values ('send_mail', 'secret'), ('addressee_mail', 'boss@example.com')");
        // No token is sent: the respondent is identified by the no field of the body.
        return apiPost(null, "/app/questionnaires/user/save", Map.of("questionnairesId", questionnaireId, "no", no, "answerSheet", answers));
    }
}
