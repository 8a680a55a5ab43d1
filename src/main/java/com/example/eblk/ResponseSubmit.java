/*
 * Carries a status string and a message from a server response.
 */
package com.example.eblk;

public class ResponseSubmit {
    private String status;
    private String message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
