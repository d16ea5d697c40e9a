/*
 * Holds one result entry: a download link, admit id and date, status text, a debt flag with its
 * amount, an acceptance flag and a second id. The constructor sets every field once, and
 * afterwards they are only read through getters.
 */
package ir.dorrilor.bonyan;

class ResultItemInfo
{
    private String _downloadLink,_statusText,_admitId,_admitDate,_debtPrice,_realId;
    private boolean _hasADebt,_isAccepted;

    /**
     * The parameter order (link, admitId, admitDate, statusText, hasADebt, debtPrice, isAccepted,
     * realId) differs from the field declaration order, so callers must follow this signature and
     * not the field list.
     */
    public ResultItemInfo(String downloadLink,String admitId,String admitDate,String statusText,boolean hasADebt,String debtPrice,boolean isAccepted,String realId)
    {
        _downloadLink = downloadLink;
        _statusText = statusText;
        _admitId = admitId;
        _admitDate = admitDate;
        _hasADebt = hasADebt;
        _debtPrice = debtPrice;
        _isAccepted = isAccepted;
        _realId = realId;
    }

    public String GetDownloadLink()
    {
        return _downloadLink;
    }

    public String GetStatusText()
    {
        return _statusText;
    }

    public String GetAdmitId()
    {
        return _admitId;
    }

    public String GetAmitDate()
    {
        return  _admitDate;
    }

    public boolean GetHasADebt()
    {
        return _hasADebt;
    }

    public String GetDebtPrice()
    {
        return  _debtPrice;
    }

    public boolean IsAcceptedResult()
    {
        return  _isAccepted;
    }

    public String GetRealId()
    {
        return _realId;
    }
}
