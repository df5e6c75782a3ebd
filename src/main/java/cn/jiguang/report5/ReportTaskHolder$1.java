/*
 * Empty class with no fields, methods or constructors declared.
 */
package cn.jiguang.report5;

class ReportTaskHolder$1 {
}
