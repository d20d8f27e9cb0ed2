/*
 * Buffers every row EasyExcel parses and, once the whole sheet is read, hands the collected list
 * to the callback in a single call.
 */
package com.velvavia.zust.wenjuan.config;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.velvavia.zust.wenjuan.pojo.dto.ImportQuestionOptionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ImportQuestionOptionListener extends AnalysisEventListener<ImportQuestionOptionDTO> {

    List<ImportQuestionOptionDTO> list = new ArrayList<>();

    Consumer<List<ImportQuestionOptionDTO>> callback;

    public ImportQuestionOptionListener(Consumer<List<ImportQuestionOptionDTO>> callback) {
        this.callback = callback;
    }

    @Override
    public void invoke(ImportQuestionOptionDTO data, AnalysisContext context) {
        list.add(data);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        if (callback != null) {
            callback.accept(list);
            // The callback gets this same list, which is cleared right after, so a consumer that
            // keeps the rows must copy them; with no callback the rows simply stay buffered.
            list.clear();
        }
    }
}
