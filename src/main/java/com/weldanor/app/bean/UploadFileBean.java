/*
 * Wraps a reply's code and message around a data block that holds a single file record. The file
 * record carries paths for a full and a small copy, a name, an id, a url, an extension and a sort
 * order, plus public flags for screen state that no setter here touches. Callers reach the file
 * through getData().getFile(), and either step may return null.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

/** Response of `/front/upload`. */
public class UploadFileBean extends Bean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private FileBean file;

        public FileBean getFile() {
            return file;
        }

        public void setFile(FileBean file) {
            this.file = file;
        }

        public static class FileBean {

            private String file_path;
            private String file_name;
            /**
             * The id is a String, not an int, so compare it with equals.
             */
            private String file_id;
            private String file_path_small;
            private String url;
            /**
             * Public and also given accessors, so it can be changed either way; defaults to 0.
             */
            public int listorder;
            private String file_extension;
            /**
             * Public screen-state flags without accessors; all three start false.
             */
            public boolean isUpload;
            public boolean isSelect;
            public boolean showSelect;

            public String getFilePath() {
                return file_path;
            }

            public void setFilePath(String file_path) {
                this.file_path = file_path;
            }

            public String getFileName() {
                return file_name;
            }

            public void setFileName(String file_name) {
                this.file_name = file_name;
            }

            public String getFileId() {
                return file_id;
            }

            public void setFileId(String file_id) {
                this.file_id = file_id;
            }

            public String getFilePathSmall() {
                return file_path_small;
            }

            public void setFilePathSmall(String file_path_small) {
                this.file_path_small = file_path_small;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getListorder() {
                return listorder;
            }

            public void setListorder(int listorder) {
                this.listorder = listorder;
            }

            public String getFileExtension() {
                return file_extension;
            }

            public void setFileExtension(String file_extension) {
                this.file_extension = file_extension;
            }
        }
    }
}
