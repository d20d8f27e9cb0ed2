/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web;

import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.service.VelvaviaWebConfigurer;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The token check, the TokenBean parameter, @OperationLog, the upload folder at /upload/**,
 * pagination and the framework's own mappers.
 */
@Configuration
@MapperScan("com.velvavia.web.mapper")
@Import(SpringUtil.class)
public class VelvaviaWebConfig implements WebMvcConfigurer, HandlerInterceptor, HandlerMethodArgumentResolver {
    private static final Log LOG = LogFactory.get();
    private static final String TOKEN_ATTRIBUTE = TokenBean.class.getName();

    @Resource
    VelvaviaWebConfigurer webConfigurer;

    @Bean
    public static MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this).excludePathPatterns("/error");
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(this);
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(FileUploadPath.PREFIX + "/**").addResourceLocations("file:" + FileUploadPath.root() + "/");
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (!(handler instanceof HandlerMethod) || ((HandlerMethod) handler).hasMethodAnnotation(TokenIgnore.class)) {
            return true;
        }
        TokenBean bean = TokenBean.parse(request.getHeader("token"));
        if (bean == null) {
            throw new ApiException(401, "请先登录");
        }
        request.setAttribute(TOKEN_ATTRIBUTE, bean);
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
        OperationLog log = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(OperationLog.class) : null;
        if (log != null) {
            TokenBean bean = (TokenBean) request.getAttribute(TOKEN_ATTRIBUTE);
            LOG.info("operation [{}] {} by {}", log.title(), log.subject(), webConfigurer.configureLogin().getCurrentUserName(bean).getName());
        }
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.getParameterType() == TokenBean.class;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        return webRequest.getAttribute(TOKEN_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
    }
}
