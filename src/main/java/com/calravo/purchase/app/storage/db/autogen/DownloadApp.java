/*
 * Holds one downloaded-app record as a serializable bean: a Long id, a url, a file path, a package
 * name, an Integer status and two reserved text fields, each set through a constructor or a
 * setter. DownloadAppDao copies these fields to and from the DOWNLOAD_APP table. Every field is a
 * boxed type, so each can be null and map to SQL NULL.
 */
package com.calravo.purchase.app.storage.db.autogen;

import java.io.Serializable;

public class DownloadApp implements Serializable
{
    /**
     * Fixes the version of the serialized form, so instances written by one build of this class
     * can be read by another build that keeps this value.
     */
    private static final long serialVersionUID = -3242078282056007989L;
    
    /**
     * Status codes 1, 2 and 3 that can be stored in the status field; nothing in this class checks
     * that status holds one of them.
     */
    public static int APP_STATUS_DOWNLOAD_FINISH = 1;
    public static int APP_STATUS_INSTALL_FINISH = 2;
    public static int APP_STATUS_UPLOAD_FINISH = 3;
    
    private Long id;
    private String url;
    private String filePath;
    private String packageName;
    private Integer status;
    private String reserved_col_1;
    private String reserved_col_2;

    public DownloadApp()
    {
    }

    public DownloadApp(Long id)
    {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, and DownloadAppDao.readEntity calls this
     * constructor positionally, so adding or moving a field means changing both.
     */
    public DownloadApp(Long id, String url, String filePath, String packageName, Integer status, String reserved_col_1, String reserved_col_2)
    {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.packageName = packageName;
        this.status = status;
        this.reserved_col_1 = reserved_col_1;
        this.reserved_col_2 = reserved_col_2;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public String getReserved_col_1()
    {
        return reserved_col_1;
    }

    public void setReserved_col_1(String reserved_col_1)
    {
        this.reserved_col_1 = reserved_col_1;
    }

    public String getReserved_col_2()
    {
        return reserved_col_2;
    }

    public void setReserved_col_2(String reserved_col_2)
    {
        this.reserved_col_2 = reserved_col_2;
    }
    
    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes even when null, so id 7 with no url prints as
        // DownloadApp{id=7, url='null', ...}.
        return "DownloadApp{" + 
                "id=" + id + 
                ", url='" + url + '\'' + 
                ", filePath='" + filePath + '\'' + 
                ", packageName='" + packageName + '\'' + 
                ", status=" + status + 
                ", reserved_col_1='" + reserved_col_1 + '\'' + 
                ", reserved_col_2='" + reserved_col_2 + '\'' + 
                '}';
    }
}
