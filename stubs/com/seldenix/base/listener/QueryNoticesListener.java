// Stand-in for com.seldenix.base.listener.QueryNoticesListener, the game framework's listener of
// the notices its SDK adapter queried.
package com.seldenix.base.listener;

import java.util.List;

public interface QueryNoticesListener {

    class Notice {
        public int id;
        public int category;
        public String title;
        public String content;
        public int is_top;
        public long start_date;
        public long end_date;
    }

    void onSuccess(List<Notice> notices, String json);

    void onFailed(String msg, String json);
}
