/*
 * Groups integer arrays with integer positions meant for indexing into them, read as array[index].
 * Each array lists its ids in ascending order with no repeats, but one id can sit in several
 * arrays at different positions, so a position means something only against one array. The int
 * constants are compile-time constants, copied into each class that reads them. The arrays are
 * built once, when this class is initialized, and every reader shares that one array object. A
 * caller compiled against older index values can therefore read a newer array with stale positions
 * unless it is recompiled.
 */
package app.resources;

// Attribute id arrays for styled views and the positions of attributes within them.
public final class StyleableIds {
    /**
     * 29 ids, so positions 0 through 28 are valid; 2130968818 sits at position 12 here but at 3 in
     * styleableG and 0 in styleableX, so a slot number cannot be carried from one array to
     * another.
     */
    public static final int[] styleableA = new int[] {
            2130968635, 2130968636, 2130968637, 2130968778, 2130968779, 2130968780,
            2130968781, 2130968782, 2130968783, 2130968799, 2130968805, 2130968806,
            2130968818, 2130968866, 2130968871, 2130968876, 2130968877, 2130968879,
            2130968889, 2130968900, 2130968990, 2130969003, 2130969027, 2130969031,
            2130969032, 2130969136, 2130969139, 2130969219, 2130969229
    };
    /**
     * A constant initializer makes this a compile-time constant, so an edited value reaches a
     * caller only once that caller is recompiled.
     */
    public static final int indexA = 1;

    /**
     * The ...0 run rises by one per letter, from indexY0 = 3 and indexZ0 = 4 through indexA0 = 5
     * to indexK0 = 15; reading slot 15 needs an array of at least 16 entries, and anything shorter
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int indexA0 = 5;

    /**
     * The ...1 run also rises by one per letter, from indexN1 = 5 through indexZ1 = 17 and on to
     * indexA1 = 18 and indexG1 = 24; slot 24 fits only arrays of at least 25 entries, which here
     * are styleableA, styleableV, styleableUpperF, styleableUpperM0, styleableH1, styleableUpperI1
     * and styleableUpperN1.
     */
    public static final int indexA1 = 18;

    /**
     * A name that differs only by the Lower prefix holds a separate value: indexLowerA0 is 1 while
     * indexA0 is 5.
     */
    public static final int indexLowerA0 = 1;

    /**
     * One entry, so 0 is its only valid position; its id 16842931 is also the first entry of
     * styleableE0 and styleableS0.
     */
    public static final int[] styleableB = new int[] {16842931};
    public static final int indexB = 2;

    public static final int indexB0 = 6;

    public static final int indexB1 = 19;

    /**
     * Zero is the one position that every array here accepts, since none of them is empty,
     * including the one-entry arrays such as styleableB and styleableC.
     */
    public static final int indexLowerB1 = 0;

    /**
     * One entry; its id 16843071 is also position 0 of styleableUpperE, where 16843072 follows it.
     */
    public static final int[] styleableC = new int[] {16843071};
    public static final int indexC = 3;

    public static final int indexC0 = 7;

    public static final int indexC1 = 20;

    public static final int indexLowerC1 = 1;

    public static final int indexD0 = 8;

    public static final int indexD1 = 21;

    public static final int indexLowerD1 = 2;

    /**
     * Six ids; 2130968635 and 2130968636 sit at positions 0 and 1 both here and in styleableA, but
     * 2130968866 is at 3 here and 13 there, so the two arrays share ids without sharing a layout.
     */
    public static final int[] styleableD = new int[] {
            2130968635, 2130968636, 2130968756, 2130968866, 2130969139, 2130969229
    };
    /**
     * Reading only an int constant from this class does not trigger class initialization, so this
     * array and the others are built only when code touches an array field or otherwise
     * initializes the class.
     */
    public static final int[] styleableE = new int[] {2130968824, 2130968890};
    public static final int indexE0 = 9;

    public static final int indexE1 = 22;

    /**
     * Eight ids in ascending order, so positions 0 through 7 are valid.
     */
    public static final int[] styleableF = new int[] {
            16842994, 2130968701, 2130968702, 2130968981, 2130968982, 2130969000,
            2130969110, 2130969112
    };
    public static final int indexF0 = 10;

    public static final int indexF1 = 23;

    /**
     * Six ids; 2130968818 is at position 3 here, after the three smaller ids 16842964, 16843919
     * and 16844096.
     */
    public static final int[] styleableG = new int[] {
            16842964, 16843919, 16844096, 2130968818, 2130968825, 2130968975
    };
    public static final int indexG0 = 11;

    public static final int indexG1 = 24;

    /**
     * Many constants share a number; indexH, indexI, indexI1, indexK1, indexO0, indexV0, indexX0,
     * indexZ and others are all 0, so a value alone does not tell which array it is meant for.
     */
    public static final int indexH = 0;

    public static final int indexH0 = 12;

    public static final int indexI = 0;

    public static final int indexI0 = 13;

    public static final int indexI1 = 0;

    public static final int indexLowerI = 1;

    /**
     * The plain-letter run rises by one from indexI = 0 and indexJ = 1 up to indexX = 15, while
     * indexA, indexB and indexC restart at 1 to 3 and indexH repeats 0.
     */
    public static final int indexJ = 1;

    public static final int indexJ0 = 14;

    public static final int indexJ1 = 1;

    /**
     * indexLowerI = 1 through indexLowerM = 5 each exceed the matching indexI through indexM by
     * one; for example indexJ is 1 and indexLowerJ is 2.
     */
    public static final int indexLowerJ = 2;

    public static final int indexLowerJ0 = 0;

    public static final int indexK = 2;

    public static final int indexK0 = 15;

    public static final int indexK1 = 0;

    public static final int indexLowerK = 3;

    /**
     * The Lower...1 values do not form one clean run: indexLowerB1 = 0, indexLowerC1 = 1, then
     * indexLowerD1 and indexLowerK1 both hold 2, followed by indexLowerL1 = 3 and indexLowerM1 =
     * 4.
     */
    public static final int indexLowerK1 = 2;

    public static final int indexL = 3;

    public static final int indexL1 = 1;

    public static final int indexLowerL = 4;

    public static final int indexLowerL1 = 3;

    public static final int indexM = 4;

    public static final int indexM1 = 2;

    public static final int indexLowerM = 5;

    public static final int indexLowerM1 = 4;

    /**
     * Four consecutive ids, 2130969126 to 2130969129, so positions 0 to 3 are valid.
     */
    public static final int[] styleableN = new int[] {
            2130969126, 2130969127, 2130969128, 2130969129
    };
    public static final int indexN = 5;

    public static final int indexN1 = 5;

    /**
     * Two entries; indexO0 = 0, indexP0 = 1 and indexQ0 = 2 form a short ...0 run that starts from
     * 0 again.
     */
    public static final int[] styleableO = new int[] {2130968972, 2130968973};
    public static final int indexO = 6;

    public static final int indexO0 = 0;

    public static final int indexO1 = 6;

    public static final int indexP = 7;

    public static final int indexP0 = 1;

    public static final int indexP1 = 7;

    public static final int indexLowerP = 0;

    public static final int indexQ = 8;

    public static final int indexQ0 = 2;

    public static final int indexQ1 = 8;

    public static final int indexLowerQ = 1;

    public static final int indexR = 9;

    public static final int indexR1 = 9;

    public static final int indexS = 10;

    public static final int indexS1 = 10;

    public static final int indexT = 11;

    public static final int indexT1 = 11;

    public static final int indexU = 12;

    public static final int indexU1 = 12;

    public static final int indexV = 13;

    /**
     * The ...0 run restarts here: indexV0 = 0 and indexW0 = 1, then indexX0 = 0, with indexLowerX0
     * = 2 before indexY0 = 3 picks up the longer run.
     */
    public static final int indexV0 = 0;

    public static final int indexV1 = 13;

    public static final int indexW = 14;

    public static final int indexW0 = 1;

    public static final int indexW1 = 14;

    public static final int indexX = 15;

    public static final int indexX0 = 0;

    public static final int indexX1 = 15;

    public static final int indexLowerX0 = 2;

    public static final int indexY0 = 3;

    public static final int indexY1 = 16;

    public static final int indexZ = 0;

    public static final int indexZ0 = 4;

    public static final int indexZ1 = 17;

    public static final int indexLowerZ = 0;

    /**
     * Four ids; 16843033 comes first because the smaller ids come before the larger ones in every
     * array here.
     */
    public static final int[] styleableR = new int[] {
            16843033, 2130969123, 2130969217, 2130969218
    };
    public static final int[] styleableS = new int[] {
            16843074, 2130969214, 2130969215, 2130969216
    };
    /**
     * Seven ids, all below 2130968576; 16843666 and 16843667 are the last two, at positions 5 and
     * 6.
     */
    public static final int[] styleableT = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Eleven ids starting with 16842804, which is also position 0 of styleableT, styleableUpperF
     * and styleableUpperJ1.
     */
    public static final int[] styleableU = new int[] {
            16842804, 2130968629, 2130968630, 2130968631, 2130968632, 2130968633,
            2130968845, 2130968849, 2130968908, 2130968976, 2130969182
    };
    /**
     * The largest array, 121 ids at positions 0 through 120; since the ids skip values such as
     * 2130968589, a position cannot be worked out from an id by subtraction.
     */
    public static final int[] styleableV = new int[] {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968609, 2130968614, 2130968615, 2130968616,
            2130968617, 2130968628, 2130968676, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968699, 2130968703, 2130968704, 2130968715, 2130968720,
            2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
            2130968768, 2130968769, 2130968770, 2130968772, 2130968792, 2130968802,
            2130968803, 2130968804, 2130968807, 2130968809, 2130968813, 2130968814,
            2130968815, 2130968816, 2130968817, 2130968876, 2130968888, 2130968979,
            2130968980, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987,
            2130968988, 2130968989, 2130969012, 2130969013, 2130969014, 2130969026,
            2130969028, 2130969066, 2130969069, 2130969070, 2130969071, 2130969092,
            2130969094, 2130969095, 2130969096, 2130969120, 2130969121, 2130969153,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199,
            2130969200, 2130969201, 2130969204, 2130969205, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969242, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
            2130969253
    };
    /**
     * Six ids; its first entry 2130968638 also starts styleableH0, but it is at position 1 in
     * styleableUpperP1 and at position 4 in styleableU0.
     */
    public static final int[] styleableW = new int[] {
            2130968638, 2130968833, 2130968834, 2130968835, 2130968836, 2130968872
    };
    /**
     * Ten ids; this array and styleableUpperQ0 share five of them, 2130968818, 2130968894,
     * 2130968899, 2130968905 and 2130968998, at positions 0, 1, 4, 7 and 9 here but 3, 5, 8, 10
     * and 11 there.
     */
    public static final int[] styleableX = new int[] {
            2130968818, 2130968894, 2130968896, 2130968898, 2130968899, 2130968903,
            2130968904, 2130968905, 2130968907, 2130968998
    };
    public static final int[] styleableY = new int[] {
            2130968667, 2130968668, 2130968670, 2130968671
    };
    /**
     * One entry, 2130968618, so only position 0 exists.
     */
    public static final int[] styleableUpperD = new int[] {2130968618};
    public static final int[] styleableUpperE = new int[] {
            16843071, 16843072, 2130968707, 2130968708, 2130968709, 2130968710,
            2130968711, 2130968712, 2130968784, 2130968785, 2130968786, 2130968787,
            2130968788
    };
    /**
     * 34 ids, positions 0 through 33; the first five are below 2130968576 and the other 29 above
     * it.
     */
    public static final int[] styleableUpperF = new int[] {
            16842804, 16842923, 16843039, 16843087, 16843237, 2130968717,
            2130968718, 2130968719, 2130968725, 2130968726, 2130968727, 2130968729,
            2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968739,
            2130968740, 2130968741, 2130968749, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968754, 2130968755, 2130968870, 2130968880, 2130968884,
            2130969086, 2130969108, 2130969206, 2130969208
    };
    public static final int[] styleableUpperG = new int[] {
            2130968716, 2130968735, 2130968736, 2130968737, 2130969113, 2130969114
    };
    /**
     * Sixteen ids ending with 2130969219, 2130969220 and 2130969230; 2130969219 is also the
     * second-to-last entry of styleableA.
     */
    public static final int[] styleableUpperH = new int[] {
            2130968759, 2130968760, 2130968789, 2130968826, 2130968827, 2130968828,
            2130968829, 2130968830, 2130968831, 2130968832, 2130969087, 2130969089,
            2130969131, 2130969219, 2130969220, 2130969230
    };
    public static final int[] styleableUpperY = new int[] {2130968916, 2130968917};
    public static final int[] styleableB0 = new int[] {
            16843173, 16843551, 2130968619
    };
    public static final int[] styleableC0 = new int[] {
            16843015, 2130968705, 2130968706
    };
    public static final int[] styleableD0 = new int[] {2130968906, 2130969130};
    public static final int[] styleableE0 = new int[] {
            16842931, 2130968911, 2130968912, 2130968915, 2130968959, 2130968968,
            2130968970
    };
    public static final int[] styleableF0 = new int[] {2130968680, 2130968681};
    public static final int[] styleableG0 = new int[] {
            2130968622, 2130968626, 2130968661, 2130968761, 2130968811, 2130968860,
            2130969118, 2130969210
    };
    /**
     * Thirteen ids; 2130969086 and 2130969108 sit at positions 10 and 11 here and at 30 and 31 in
     * styleableUpperF.
     */
    public static final int[] styleableH0 = new int[] {
            2130968638, 2130968639, 2130968675, 2130968818, 2130968837, 2130968838,
            2130968870, 2130968878, 2130968996, 2130969030, 2130969086, 2130969108,
            2130969241
    };
    public static final int[] styleableI0 = new int[] {2130968666};
    public static final int[] styleableK0 = new int[] {2130968901, 2130968977};
    public static final int[] styleableL0 = new int[] {
            2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855
    };
    public static final int[] styleableM0 = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968848,
            2130968856, 2130968857, 2130968858, 2130969240
    };
    public static final int[] styleableN0 = new int[] {
            16843017, 16843264, 2130968859
    };
    public static final int[] styleableR0 = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968806,
            2130968808, 2130968997, 2130969107
    };
    public static final int[] styleableS0 = new int[] {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] styleableT0 = new int[] {16843436, 16843437};
    /**
     * Sixteen ids; the last two, 2130969132 and 2130969133, are exactly the two entries of
     * styleableUpperL0, at positions 14 and 15 here but 0 and 1 there.
     */
    public static final int[] styleableU0 = new int[] {
            16843191, 16843192, 16843193, 16843194, 2130968638, 2130968639,
            2130968794, 2130968879, 2130968881, 2130968882, 2130968883, 2130968885,
            2130968886, 2130969086, 2130969132, 2130969133
    };
    public static final int[] styleableUpperL0 = new int[] {2130969132, 2130969133};
    /**
     * 32 ids that begin with the two entries of styleableF0, 2130968680 and 2130968681, at the
     * same positions 0 and 1.
     */
    public static final int[] styleableUpperM0 = new int[] {
            2130968680, 2130968681, 2130968728, 2130968738, 2130968742, 2130968762,
            2130968763, 2130968769, 2130968770, 2130968771, 2130968817, 2130968847,
            2130968992, 2130968993, 2130969004, 2130969088, 2130969115, 2130969177,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969197, 2130969202,
            2130969203, 2130969207
    };
    public static final int[] styleableUpperN0 = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 ids; five of styleableUpperN0's six ids appear here at positions 1, 2, 4, 5 and 6 instead
     * of 0 to 4, and 16843232 is absent.
     */
    public static final int[] styleableUpperO0 = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237,
            16843375, 2130968589, 2130968607, 2130968608, 2130968620, 2130968777,
            2130968885, 2130968886, 2130969005, 2130969106, 2130969235
    };
    public static final int[] styleableUpperP0 = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969029, 2130969134
    };
    public static final int[] styleableUpperQ0 = new int[] {
            16842964, 16842973, 16843039, 2130968818, 2130968864, 2130968894,
            2130968895, 2130968897, 2130968899, 2130968902, 2130968905, 2130968998
    };
    public static final int[] styleableUpperR0 = new int[] {
            16843126, 16843465, 2130969006
    };
    public static final int[] styleableUpperS0 = new int[] {2130969125};
    public static final int[] styleableUpperT0 = new int[] {2130969008, 2130969011};
    public static final int[] styleableUpperU0 = new int[] {
            16842948, 16842993, 2130968839, 2130968840, 2130968841, 2130968842,
            2130968843, 2130968910, 2130969082, 2130969117, 2130969124
    };
    public static final int[] styleableUpperV0 = new int[] {2130968892};
    public static final int[] styleableUpperW0 = new int[] {2130968669};
    /**
     * 17 ids, positions 0 through 16; four are below 2130968576 and thirteen above.
     */
    public static final int[] styleableUpperY0 = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130968749, 2130968773,
            2130968800, 2130968861, 2130968887, 2130968909, 2130969064, 2130969065,
            2130969090, 2130969091, 2130969135, 2130969140, 2130969243
    };
    public static final int[] styleableUpperZ0 = new int[] {2130969115, 2130969116};
    public static final int[] styleableA1 = new int[] {
            16843039, 2130968818, 2130968994
    };
    public static final int[] styleableE1 = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130969027
    };
    /**
     * Fourteen ids; 16843074 at position 2 here is the first entry of styleableS.
     */
    public static final int[] styleableF1 = new int[] {
            16843044, 16843045, 16843074, 2130969109, 2130969122, 2130969151,
            2130969152, 2130969154, 2130969211, 2130969212, 2130969213, 2130969237,
            2130969238, 2130969239
    };
    public static final int[] styleableG1 = new int[] {
            16842754, 16842994, 16843087
    };
    /**
     * 25 ids; positions 0 to 21 run without gaps from 2130969155 to 2130969176, so slot p holds
     * 2130969155 + p for those; 2130969177 is then skipped, so slot 22 holds 2130969178.
     */
    public static final int[] styleableH1 = new int[] {
            2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969178, 2130969179,
            2130969180
    };
    /**
     * Thirteen ids; 2130968849 and 2130969182 also appear in styleableU, at positions 7 and 10
     * there but 11 and 12 here.
     */
    public static final int[] styleableUpperH1 = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 2130968849,
            2130969182
    };
    /**
     * 28 ids, positions 0 through 27, beginning with 16842906 and 16843088 and then a block from
     * 2130968683 to 2130968691.
     */
    public static final int[] styleableUpperI1 = new int[] {
            16842906, 16843088, 2130968683, 2130968684, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968795,
            2130968796, 2130968797, 2130968798, 2130968822, 2130968823, 2130968867,
            2130968868, 2130968869, 2130968873, 2130968874, 2130968875, 2130969015,
            2130969016, 2130969017, 2130969018, 2130969019
    };
    public static final int[] styleableUpperJ1 = new int[] {
            16842804, 2130968820, 2130968821
    };
    /**
     * 29 ids, the same count as styleableA, yet the six consecutive ids 2130968778 to 2130968783
     * are at positions 5 to 10 here and 3 to 8 there.
     */
    public static final int[] styleableUpperN1 = new int[] {
            16842927, 16843072, 2130968700, 2130968757, 2130968758, 2130968778,
            2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968990,
            2130968991, 2130968995, 2130969001, 2130969002, 2130969027, 2130969136,
            2130969137, 2130969138, 2130969219, 2130969221, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228
    };
    public static final int[] styleableUpperO1 = new int[] {
            16842752, 16842970, 2130969009, 2130969010, 2130969209
    };
    public static final int[] styleableUpperP1 = new int[] {
            16842964, 2130968638, 2130968639
    };
    /**
     * Three ids, 16842960, 16842994 and 16842995, at positions 0 through 2.
     */
    public static final int[] styleableUpperQ1 = new int[] {
            16842960, 16842994, 16842995
    };
}
