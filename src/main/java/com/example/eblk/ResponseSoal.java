/*
 * Carries a question-list response: a status string plus the returned questions.
 */
package com.example.eblk;

import java.util.List;

public class ResponseSoal {
    private String status;
    private List<SoalModel> soal;

    public String getStatus() { return status; }
    public List<SoalModel> getSoal() { return soal; }
}
