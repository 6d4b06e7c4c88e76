/*
 * Enumerates tag styles, each pairing an English display name with a Chinese name, in three groups
 * separated by blank lines.
 */
package com.dalbero.brush.base.data.protocol

enum class TagStyle(val styleName: String, val chineseName: String) {
    DEFAULT("Default", "未设置"),
    FLAMINGO("Flamingo", "火烈鸟"),
    SOCCER("Soccer", "足球"),
    FOOTBALL("Football", "橄榄球"),
    UNICORN("Unicorn", "独角兽"),
    CAR("Car", "汽车"),
    PEACOCK("Peacock", "孔雀"),
    ORANGE("Orange", "橘子"),
    DRAGON("Dinosaur", "恐龙"),
    ASTRONAUT("Astronaut", "宇航员"),
    PEACE("Peace", "和平"),
    HEART("Heart", "红心"),

    FLAG("Flag", "旗帜"),
    TRUCK("Truck", "卡车"),
    /**
     * Carries the same two names as FOOTBALL, so only the constant itself tells the two apart.
     */
    NFL("Football", "橄榄球"),
    BASEBALL("Baseball", "棒球"),
    PANDA("Panda", "熊猫"),
    SURFING("Surfing", "冲浪"),
    PENGUIN("Penguin", "企鹅"),
    FOXCREAM("FoxCream", "狐狸冰淇淋"),


    PRO0("White", "白色"),
    PRO1("Ocean blue", "海蓝"),
    PRO2("Peppermint", "薄荷绿"),
    PRO3("Sunshine", "阳光黄"),
    PRO4("Flame orange", "活力橙"),
}
