/*
 * Checks the area lists and the redirect that picks a front end. The area test inserts rows under
 * a random prefix, so they can be picked out of shared data, and compares names joined by commas
 * to check their order. The redirect test checks which front end is chosen from the to parameter,
 * or from the user agent when to is absent.
 */
package com.velvavia.zust.wenjuan;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

class AreaAndRedirectTest extends ApiTest {

    /**
     * Joins the name of each data entry, in order, into one string such as "甲,乙", so an order
     * check is one comparison.
     */
    private String names(JSONObject answer) {
        return answer.getJSONArray("data").stream().map(o -> ((JSONObject) o).getString("name")).collect(Collectors.joining(","));
    }

    @Test
    void areasAreListedInTheirOrder() throws Exception {
        String p = IdUtil.fastSimpleUUID();
        // The province names end in z and a, under ids ending in 1 and 2, so an id order would put
        // z first. The third row is marked deleted and must not be listed.
        db.update("insert into core_area_province (id, name, pinyin, is_deleted) values (?, ?, ?, 0), (?, ?, ?, 0), (?, ?, 'b', 1)",
                p + 1, p + "z", "z" + p, p + 2, p + "a", "a" + p, p + 3, p + "gone");
        // 乙 (pinyin b) and 甲 (pinyin a) take the prefix as parent. The third city has another
        // parent and must not appear.
        db.update("insert into core_area_city (id, name, pinyin, parent) values (?, '乙', 'b', ?), (?, '甲', 'a', ?), (?, '丙', 'c', 'other')",
                p + 4, p, p + 5, p, p + 6);
        db.update("insert into core_area_district (id, name, pinyin, parent) values (?, 'D2', 'a', ?), (?, 'D1', 'b', ?)", p + 8, p, p + 7, p);

        String provinces = names(apiGet(null, "/area/province/list"));
        // Other provinces may exist, so only the relative position of the two new names is
        // checked.
        assertThat(provinces.indexOf(p + "a")).isNotNegative().isLessThan(provinces.indexOf(p + "z"));
        assertThat(provinces).doesNotContain(p + "gone");
        // 甲 is expected before 乙 although it was inserted after it, which matches their pinyin
        // order a before b.
        assertThat(names(apiGet(null, "/area/city/list", "id", p))).isEqualTo("甲,乙");
        assertThat(names(apiGet(null, "/area/district/list", "id", p))).isEqualTo("D1,D2");
        // Listing cities without an id is refused with a message.
        assertThat(apiGet(null, "/area/city/list").getString("msg")).isEqualTo("id不能为空");
    }

    @Test
    void indexRedirectChoosesTheFrontEnd() throws Exception {
        // An explicit to picks the mobile or the manager front end and passes id along. A missing
        // id still appears as an empty id= parameter.
        assertThat(perform(get("/index/redirect").param("to", "mobile").param("id", "7")).getRedirectedUrl())
                .isEqualTo("http://127.0.0.1:8082/mobile/?id=7");
        assertThat(perform(get("/index/redirect").param("to", "manager")).getRedirectedUrl()).isEqualTo("http://127.0.0.1:8081/manager/?id=");
        // Without to, a phone user agent leads to the mobile front end and a desktop one to the
        // manager front end.
        assertThat(perform(get("/index/redirect").param("id", "7").header("user-agent",
                "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148")).getRedirectedUrl())
                .isEqualTo("http://127.0.0.1:8082/mobile/?id=7");
        assertThat(perform(get("/index/redirect").param("id", "7").header("user-agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0")).getRedirectedUrl())
                .isEqualTo("http://127.0.0.1:8081/manager/?id=7");
    }
}
