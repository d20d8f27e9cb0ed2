/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.config;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;
import lombok.SneakyThrows;

/**
 * The velvavia.* settings: host and the front-end address of each platform.
 */
@Data
@Component
@ConfigurationProperties("velvavia")
public class GlobalConfig {
    @Value("${server.servlet.context-path:}")
    private String contextPath;
    private String host;
    private Map<String, String> platform = new HashMap<>();

    /**
     * Redirects to that platform's front-end address followed by the path.
     */
    @SneakyThrows
    public void redirect(String platformName, String path, HttpServletResponse response) {
        response.sendRedirect(platform.get(platformName) + path);
    }
}
