/*
 * A named report value tagged by valueType: the int constructor sets type 1, the string
 * constructor sets type 2.
 */
package com.tencent.hy.common.report;

final class ReportField
{
	@Override
	public final String toString() {
		// ("count", 3) prints as "count=3"; an untagged type prints only its number.
		if (valueType == 1) {
			return  String.format("%s=%d", fieldName,intValue);
		} else if (valueType == 2) {
			return String.format("%s=%s",fieldName,stringValue);
		} else if (valueType == 3) {
			return String.format("%s=%f", fieldName,doubleValue);
		} else {
			return String.format("unknown type:%d", valueType);
		}
	}
	
	public double doubleValue;

	public String fieldName;

	public int intValue;

	public String stringValue;

	public int valueType;

	public ReportField(String name, int value) {
		fieldName = name;
		intValue = value;
		valueType = 1;
	}

	public ReportField(String name, String value) {
		fieldName = name;
		stringValue = value;
		valueType = 2;
	}
}
