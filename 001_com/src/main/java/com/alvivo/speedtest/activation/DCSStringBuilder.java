/*
 * Collects values into one semicolon-delimited string. Each append writes the value and then a
 * separator, so any non-empty result ends with a semicolon. Every append returns this same
 * instance, so calls can be chained.
 */
package com.alvivo.speedtest.activation;

public class DCSStringBuilder {
    private StringBuilder builder;
    public static final String RESULT_LINE_SEPARATOR = ";";

    public DCSStringBuilder(){
        this.builder = new StringBuilder();
    }

    /**
     * A null str is written as the text null, followed by the separator.
     */
    public DCSStringBuilder append(String str){
        builder.append(str);
        builder.append(RESULT_LINE_SEPARATOR);
        return this;
    }

    public DCSStringBuilder append(long v){
        builder.append(v);
        builder.append(RESULT_LINE_SEPARATOR);
        return this;
    }

    public DCSStringBuilder append(double v){
        builder.append(v);
        builder.append(RESULT_LINE_SEPARATOR);
        return this;
    }

    public DCSStringBuilder append(int v){
        builder.append(v);
        builder.append(RESULT_LINE_SEPARATOR);
        return this;
    }

    public DCSStringBuilder append(boolean v){
        builder.append(v);
        builder.append(RESULT_LINE_SEPARATOR);
        return this;
    }

    /**
     * The buffer is not reset, so calling build again after more appends returns the longer
     * string.
     */
    public String build(){
        return builder.toString();
    }
}
