/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.service;

import cn.hutool.core.collection.ListUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.web.mapper.CoreLogProcessMapper;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CoreLogService extends ServiceImpl<CoreLogProcessMapper, CoreLogProcess> {
    private static final int BATCH_SIZE = 500;

    /**
     * Hands the list to the consumer in batches and stores the process row with the count the
     * consumer last returned and its result file.
     */
    public <T> CoreLogProcess addProcess(String title, List<T> list, ProcessImportConsumer<T> consumer) {
        CoreLogProcess process = new CoreLogProcess();
        process.setTitle(title);
        process.setTotal(list.size());
        process.setSuccess(0);
        for (List<T> batch : ListUtil.partition(list, BATCH_SIZE)) {
            process.setSuccess(consumer.batchHandler(batch));
        }
        process.setResultFile(consumer.getResultFile());
        save(process);
        return process;
    }
}
