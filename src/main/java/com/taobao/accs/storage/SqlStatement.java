package com.taobao.accs.storage;

class SqlStatement {
    /**
     * The owner of this action.
     */
    final TrafficDbHelper owner;
    /**
     * The parameterized SQL query.
     */
    String          sql;
    /**
     * The arguments for the parameterized query, if any.
     */
    Object[]        args;

    SqlStatement(TrafficDbHelper owner, String sql, Object[] args) {
        this.owner = owner;
        this.sql = sql;
        this.args = args;
    }
}
