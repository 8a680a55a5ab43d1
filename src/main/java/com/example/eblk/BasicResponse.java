package com.example.eblk;

/**
 * Holds a status/message reply of the password-reset calls; both stay null when the JSON lacks
 * them.
 */
public class BasicResponse {
    /**
     * Gson fills these from the JSON fields of the same names.
     */
    private String status;
    private String message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
