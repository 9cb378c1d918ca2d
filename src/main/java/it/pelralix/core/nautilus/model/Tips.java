/*
 * Holds a version and a list of Result entries, both null until set; getResult hands back the
 * stored list itself, not a copy.
 */
package it.pelralix.core.nautilus.model;

import java.util.List;

public class Tips {

    private Integer Version;
    private List<Result> Result = null;

    public Integer getVersion() {
        return Version;
    }

    public void setVersion(Integer version) {
        Version = version;
    }

    public List<Result> getResult() {
        return Result;
    }

    public void setResult(List<Result> result) {
        Result = result;
    }

}
