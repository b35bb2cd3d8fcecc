/*
 * A package-private holder of long fields with no methods or constructor, so a new instance is all
 * zeros and any class in the package reads and writes its fields directly. Nothing here
 * synchronizes or resets them; values stay on the instance until overwritten.
 */
package unnamed;

/**
 * The shared words BitsliceRound2 (slice0..slice153) and BitsliceRound3 (its short names) read and
 * write in place.
 */
class CipherState {
    /**
     * slice0 through slice153 are 154 separate fields rather than an array, so each is reached by
     * its own name and none can be looped over; renaming or removing one breaks any code that uses
     * it by that name.
     */
    long slice0, slice1, slice2, slice3, slice4, slice5, slice6, slice7, slice8, slice9, slice10;
    long slice11, slice12, slice13, slice14, slice15, slice16, slice17, slice18, slice19, slice20;
    long slice21, slice22, slice23, slice24, slice25, slice26, slice27, slice28, slice29, slice30;
    long slice31, slice32, slice33, slice34, slice35, slice36, slice37, slice38, slice39, slice40;
    long slice41, slice42, slice43, slice44, slice45, slice46, slice47, slice48, slice49, slice50;
    long slice51, slice52, slice53, slice54, slice55, slice56, slice57, slice58, slice59, slice60;
    long slice61, slice62, slice63, slice64, slice65, slice66, slice67, slice68, slice69, slice70;
    long slice71, slice72, slice73, slice74, slice75, slice76, slice77, slice78, slice79, slice80;
    long slice81, slice82, slice83, slice84, slice85, slice86, slice87, slice88, slice89, slice90;
    long slice91, slice92, slice93, slice94, slice95, slice96, slice97, slice98, slice99, slice100;
    long slice101, slice102, slice103, slice104, slice105, slice106, slice107, slice108, slice109;
    long slice110, slice111, slice112, slice113, slice114, slice115, slice116, slice117, slice118;
    long slice119, slice120, slice121, slice122, slice123, slice124, slice125, slice126, slice127;
    long slice128, slice129, slice130, slice131, slice132, slice133, slice134, slice135, slice136;
    long slice137, slice138, slice139, slice140, slice141, slice142, slice143, slice144, slice145;
    long slice146, slice147, slice148, slice149, slice150, slice151, slice152, slice153;
    /**
     * These short-named fields follow the same rules as the slices: plain longs, zero on creation,
     * package access.
     */
    long A, B, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, Y, Z, a, aA, aB, aC, aD;
    long aE, aF, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab;
    long ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay;
    long az, b, bA, bB, bC, bD, bE, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV;
    long bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs;
    long bu, bv, bw, bx, by, bz, c, cA, cB, cC, cD, cE, cF, cG, ca, cb, cc, cd, ce, cf, cg, ch, ci;
    long cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz, d, e, g, h, i, j, k, l;
    long m, n, o, p, q, r, s, t, v, w, x, y, z;
}
