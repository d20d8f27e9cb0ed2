/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.message.service;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.message.pojos.UserChannel;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the SMS and message gateway: each message is written to the log with its
 * channel and receiver.
 */
@Service
public class TsMessageService {
    private static final Log LOG = LogFactory.get();

    public void multiple(List<UserChannel> channels, JSONObject message) {
        for (UserChannel channel : channels) {
            LOG.info("message via {} to {}: {}", channel.getChannel(), channel.getUser(), message.toJSONString());
        }
    }
}
