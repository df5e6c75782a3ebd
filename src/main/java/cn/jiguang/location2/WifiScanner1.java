package cn.jiguang.location2;

class WifiScanner1 {
}
