/*
 * Gson model of a change-tracking row: a table name and the moment that table was last changed.
 */
package org.evledor.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DBChangeTracker extends BaseEntity {

    @SerializedName("tablename")
    private String TableName;

    /**
     * The field name differs from its getter prefix only in spelling; Gson maps it through the
     * tablemoddatetime column name, not the field name.
     */
    @SerializedName("tablemoddatetime")
    private Date TableModeDateTime;

    public String getTableName() {
        return TableName;
    }

    public final void setTableName(String tablename) {
        this.TableName = tablename;
    }

    public Date getTableModeDateTime() {
        return TableModeDateTime;
    }

    public final void setTableModeDateTime(Date tablemoddatetime) {
        this.TableModeDateTime = tablemoddatetime;
    }
}
