/*
 * Models the paper response: BaseEntity wraps a DataBean, which carries the exam's result id,
 * name, dates, time limit, starting page, the paper's control mode and its pages. paper_page_list
 * holds pages in order, each a list of items, and every item becomes one row of its page. The
 * classes hold no logic: every field is private and has only a getter, so nothing in the program
 * sets them after the response is read.
 */
package com.ixnevel.mockexam.entity.v1;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.List;

/**
 * The answer of the paper request: the exam of a task, its paper and the paper's pages.
 */
public class TestPaperV1Entity extends BaseEntity<TestPaperV1Entity.DataBean> {

    public static class DataBean {
        /**
         * Identifies this attempt's result; AnswerHomeActivity passes it to the exam screen.
         */
        private String result_id;
        private String name;
        /**
         * Passed to the exam screen as text, as is.
         */
        private String created;
        /** the time by which the paper must be finished */
        private String end_time;
        /** the seconds the exam may take */
        private long total_time;
        /**
         * Passed to the exam screen unchanged, like is_h5 below.
         */
        private boolean is_can_stop;
        /** the page to start at */
        private int current_page;
        private boolean is_h5;
        private PaperDetailDataBean paper_detail_data;
        /**
         * Outer list: the pages in order; inner list: the items of one page, each shown as one row
         * by PagerVersionHelper.
         */
        private List<List<PaperPageListBean>> paper_page_list;

        public String getResult_id() {
            return result_id;
        }

        public String getName() {
            return name;
        }

        public String getCreated() {
            return created;
        }

        public String getEnd_time() {
            return end_time;
        }

        public long getTotal_time() {
            return total_time;
        }

        public boolean isIs_can_stop() {
            return is_can_stop;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public boolean isIs_h5() {
            return is_h5;
        }

        public PaperDetailDataBean getPaper_detail_data() {
            return paper_detail_data;
        }

        public List<List<PaperPageListBean>> getPaper_page_list() {
            return paper_page_list;
        }

        /**
         * The paper's own id and its control mode.
         */
        public static class PaperDetailDataBean {
            private String id;
            /** "0": the exam runs by itself on the times of its items; else the student goes on by hand */
            private String process_control;

            public String getId() {
                return id;
            }

            public String getProcess_control() {
                return process_control;
            }
        }

        /**
         * One item of a page. stitle_type: "1" title, "2" module description, "5" original text,
         * "7" question stem, "3" a question to answer. Times are seconds, as text.
         */
        public static class PaperPageListBean {
            /**
             * Passed to the choice, paragraph and edit rows; the edit row parses it as an integer.
             */
            private String id;
            /**
             * Compared with the PagerVersionHelper type constants as text; a null value gives an
             * empty row.
             */
            private String stitle_type;
            /**
             * The item's text; when it is empty, a title, description, original, tips or paragraph
             * row is shown as an empty row.
             */
            private String content;
            /** the order of the item's steps: play_time, wait_time, answer_time */
            private List<String> order_time;
            /**
             * Like the other times here, playtime and playnumber are kept as text, and nothing in
             * this class parses them.
             */
            private String playtime;
            private String playnumber;
            private String audio_url;
            private String wait_time;
            private String answer_time;
            /** 1: the answer is spoken and recorded */
            private int is_audio;
            /** the options of a choice question */
            private List<ChoiceItemEntity> options;

            public String getId() {
                return id;
            }

            public String getStitle_type() {
                return stitle_type;
            }

            public String getContent() {
                return content;
            }

            public List<String> getOrder_time() {
                return order_time;
            }

            public String getPlaytime() {
                return playtime;
            }

            public String getPlaynumber() {
                return playnumber;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getWait_time() {
                return wait_time;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public int getIs_audio() {
                return is_audio;
            }

            public List<ChoiceItemEntity> getOptions() {
                return options;
            }
        }
    }
}
