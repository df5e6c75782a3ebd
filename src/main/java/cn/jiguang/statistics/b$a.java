package cn.jiguang.statistics;

// Holds the single shared instance.
final class b$a {
    static final b_2 a = new b_2();
}
