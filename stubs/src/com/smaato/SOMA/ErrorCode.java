// Stand-in for Smaato's load failure codes (com.smaato.SOMA.ErrorCode).
package com.smaato.SOMA;

public enum ErrorCode {
	NO_AD_AVAILABLE
}
