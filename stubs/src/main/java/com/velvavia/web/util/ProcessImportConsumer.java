/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.util;

import java.util.List;

public interface ProcessImportConsumer<T> {
    /**
     * @return the count of rows handled so far
     */
    int batchHandler(List<T> list);

    /**
     * @return the http path of the result file, or "" when there is none
     */
    String getResultFile();
}
