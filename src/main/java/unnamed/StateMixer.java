/*
 * Updates a shared set of fields in place through one long, fixed chain of bitwise AND, OR, XOR
 * and complement steps. StateMixer keeps a single reference to a b object, and process reads and
 * writes that object's fields directly. Many fields act as scratch and are overwritten several
 * times within one call. Others are read near the top before they are rewritten further down, so
 * the outcome of each call depends on what the previous call left behind. No shifts or arithmetic
 * are used, so each bit position of every result depends only on the same bit position of its
 * inputs, and no step can carry or overflow.
 */
package unnamed;

import com.google.android.gms.internal.b;
import com.google.android.gms.internal.b$1;

/**
 * Its only field is the shared reference, so two instances built on the same b object act on the
 * same values, and a call to process on either one changes what the other sees.
 */
public final class StateMixer implements BlockTransform {

    /**
     * The reference is stored as given, not copied, so every write in process lands in the same object
     * that any other holder of it sees.
     */
    final b state;

    /**
     * Any reference is accepted. A null is stored as is and only surfaces as a
     * NullPointerException on the first field access in process.
     */
    private StateMixer(b state) {
        this.state = state;
    }

    // Synthetic-access constructor; the extra argument only disambiguates the signature.
    public StateMixer(b state, b$1 ignored) {
        // Delegates to the private constructor; the second argument is never read, so passing null
        // for it has no effect on the stored state.
        this(state);
    }

    // Runs one fixed sequence of AND/OR/XOR/NOT updates over the shared state fields; the byte arrays are not used.
    @Override
    public void process(final byte[] in, final byte[] out) {
        // With U = 1100 and ak = 1010 as 4-bit patterns, U & ~ak = 0100. That result is folded
        // into ck right away, and the line after that reuses bF for a new value, so these three
        // steps must stay in this order.
        state.bF = state.U & ~state.ak;
        state.ck = state.bF ^ state.ck;
        state.bF = state.as | state.ak;
        state.bF = state.bq ^ state.bF;
        // bb = ak ^ U feeds cc (together with as) and aQ (masked by ~as). bb itself is rebuilt
        // from ac further down, so these two uses must come first.
        state.bb = state.ak ^ state.U;
        state.cc = state.bb ^ state.as;
        state.aQ = state.bb & ~state.as;
        state.ca = state.ak & state.U;
        // Together with the next line this reduces to ca & as, because x ^ (x & ~y) keeps only the
        // bits of x that y also has. With ca = 1010 and as = 0110: 1010 & ~0110 = 1000, then 1010
        // ^ 1000 = 0010, which equals 1010 & 0110.
        state.cb = state.ca & ~state.as;
        state.cb = state.ca ^ state.cb;
        // cu and bz start from the same value, as | ca. Only cu is then mixed with bq; bz keeps
        // this value until it is combined with ac further down.
        state.cu = state.as | state.ca;
        state.cu = state.bq ^ state.cu;
        state.bz = state.as | state.ca;
        // U & ~ca reduces to U & ~ak, the value bF held briefly at the top, because ca holds only
        // those bits of U that ak also has.
        state.br = state.U & ~state.ca;
        state.aG = state.as | state.br;
        state.aG = state.bq ^ state.aG;
        state.cz = state.ca & ~state.as;
        state.cz = state.ak ^ state.cz;
        state.bQ = state.ca & ~state.as;
        state.bQ = state.U ^ state.bQ;

        // Reads the aV and bm left by the previous call. Both are overwritten further down (aV
        // with bE ^ Y, and bm through the bn and bZ steps), so the next call sees different inputs
        // here.
        state.aV = state.aV & ~state.Z;
        state.aV = state.bm ^ state.aV;
        state.aL = state.Z | state.aL;
        state.aL = state.bn ^ state.aL;
        state.aL = state.ap & ~state.aL;
        state.aL = state.aV ^ state.aL;

        state.y = state.aL ^ state.y;
        // R is read here with the value the previous call left. It is rewritten from bS much
        // further down, so moving that write above this line would change the result.
        state.aL = state.R & state.Z;
        state.aL = state.t ^ state.aL;
        state.bU = state.aL ^ state.bU;
        state.aM = state.bU ^ state.aM;
        state.aY = state.aM ^ state.aY;
        // Q receives the chain that runs from aL through bU, aM and aY. Every read of Q below sees
        // this new value, so this step must come before all of them.
        state.Q = state.aY ^ state.Q;

        state.aY = state.I & ~state.Q;
        // aM and bU both start as Q | I. Two lines on, bU becomes (Q | I) ^ I, which is Q & ~I:
        // with Q = 1100 and I = 1010, 1110 ^ 1010 = 0100. Y and ~A then mask it.
        state.aM = state.Q | state.I;
        state.bU = state.Q | state.I;
        state.bU = state.I ^ state.bU;
        state.bU = state.Y & ~state.bU;
        state.bU = state.bU & ~state.A;
        state.bt = state.Q | state.bt;
        // Reads bE and cq as the previous call left them. Both are rewritten later in this block,
        // cq several times, before the next call.
        state.bE = state.bE & ~state.Z;
        state.bE = state.cq ^ state.bE;
        state.bT = state.bE ^ state.bT;
        // aw is updated here and again near the end of the method. The steps in between read this
        // first new value, and the closing block reads the second.
        state.aw = state.bT ^ state.aw;
        state.bT = state.aw & state.ag;
        state.ci = state.bT ^ state.ci;
        // u still holds the previous call's value here. It is rewritten only after the az step, so
        // every use of u above that point, throughout this block, sees the old value.
        state.ci = state.ci | state.u;
        state.ci = state.aw ^ state.ci;
        state.bE = state.Y & state.bT;
        state.bE = state.bT ^ state.bE;
        state.bp = state.bE ^ state.bp;
        state.bp = state.Q | state.bp;
        state.bE = state.ag & ~state.bT;
        state.cq = state.Y & ~state.bE;
        state.aL = state.Y & ~state.bE;
        state.aL = state.u & ~state.aL;
        state.aV = state.bE ^ state.Y;
        state.bn = state.ag & ~state.aw;
        state.bn = state.Y & state.bn;
        state.bm = state.u & ~state.bn;

        state.bG = state.aw ^ state.bG;
        state.aN = state.bG | state.u;
        state.aN = state.Q | state.aN;
        state.aN = state.bG ^ state.aN;
        state.aN = state.ao | state.aN;
        state.bG = state.Y & state.aw;
        state.av = state.bG & ~state.u;
        state.bL = state.aw & ~state.ag;
        state.cp = state.bL ^ state.cp;
        state.bL = state.u & state.cp;
        state.bL = state.Q | state.bL;
        state.bZ = state.aw | state.ag;
        state.aF = state.bZ ^ state.aF;
        state.aL = state.aF ^ state.aL;
        state.bp = state.aL ^ state.bp;
        state.bm = state.bZ ^ state.bm;
        state.bm = state.bm & ~state.Q;

        state.aL = state.u & ~state.aw;
        state.aF = state.aw ^ state.ag;
        state.aU = state.Y & state.aF;
        state.aU = state.bE ^ state.aU;
        state.aU = state.u & ~state.aU;
        state.aU = state.bG ^ state.aU;
        state.aU = state.aU & ~state.Q;
        state.aU = state.av ^ state.aU;
        state.aU = state.ao | state.aU;
        state.aU = state.bp ^ state.aU;
        // bs takes the aU chain by XOR and is not written again in this method. Its later uses are
        // all as a mask in the R-based steps near the end.
        state.bs = state.aU ^ state.bs;
        state.ce = state.aF ^ state.ce;
        state.ce = state.ce ^ state.u;
        state.cq = state.aF ^ state.cq;
        state.cq = state.cq & ~state.u;
        state.cq = state.aV ^ state.cq;
        state.bt = state.cq ^ state.bt;
        state.cq = state.u & state.aF;
        state.cq = state.aV ^ state.cq;
        state.bm = state.cq ^ state.bm;
        state.cq = state.Y & state.aF;
        state.cq = state.bT ^ state.cq;
        state.cq = state.cq | state.u;
        state.cq = state.cp ^ state.cq;
        state.bL = state.cq ^ state.bL;
        state.bL = state.bL & ~state.ao;
        state.bL = state.bt ^ state.bL;
        // r is updated here. The X and P steps below use it as a mask, so the cq and bt chain that
        // feeds it has to be finished first.
        state.r = state.bL ^ state.r;
        state.bL = state.Y & ~state.aF;
        state.bL = state.bZ ^ state.bL;
        state.bL = state.bL | state.u;
        state.bL = state.bn ^ state.bL;
        state.bL = state.bL & ~state.Q;
        state.bL = state.ce ^ state.bL;
        state.aN = state.bL ^ state.aN;
        state.F = state.aN ^ state.F;
        state.cf = state.aF ^ state.cf;
        state.aL = state.cf ^ state.aL;
        state.aL = state.Q | state.aL;
        state.aL = state.ci ^ state.aL;
        state.aL = state.aL | state.ao;
        state.aL = state.bm ^ state.aL;
        // ab is the last field fed from the aw and u group. The very next step reads it together
        // with x.
        state.ab = state.aL ^ state.ab;

        // x | ab is parked in aL, and no step writes aL again until the aj and T block. There it
        // is XORed with ay, so the value must survive unchanged until then.
        state.aL = state.x | state.ab;
        // ay is combined with bR and J, neither of which this method writes. The result is folded
        // into an, which then masks the steps that follow.
        state.ay = state.bR | state.ay;
        state.ay = state.J ^ state.ay;
        state.an = state.ay ^ state.an;

        state.aJ = state.aJ & state.an;
        state.aJ = state.bK ^ state.aJ;
        // cl, bS and bg here, and bu, by and bC further down, each combine an with their own value
        // from the previous call before overwriting it. This is one of the ways a call's output
        // depends on what the last call left behind.
        state.cl = state.an & ~state.cl;
        state.cl = state.bJ ^ state.cl;
        state.cl = state.cl & ~state.aZ;
        state.bS = state.an & ~state.bS;
        state.bS = state.co ^ state.bS;
        state.bg = state.an & ~state.bg;
        state.bg = state.bB ^ state.bg;
        state.bg = state.aZ | state.bg;
        state.bg = state.aJ ^ state.bg;
        // ac is updated here and again after the af step. The many reads of ac between those two
        // points use this first value.
        state.ac = state.bg ^ state.ac;
        state.bg = state.ac | state.bq;
        state.bg = state.cs ^ state.bg;
        state.bg = state.y & ~state.bg;
        // Reads the cc built from bb and as at the top, then folds in the new ac. cc is rebuilt
        // much later from bB, so this earlier value is consumed before then.
        state.cc = state.cc ^ state.ac;
        state.cs = state.ac & ~state.ch;
        state.cs = state.cb ^ state.cs;
        state.aJ = state.cs & state.y;
        state.aJ = state.cs ^ state.aJ;
        state.aJ = state.aA & ~state.aJ;
        state.bz = state.ac | state.bz;
        state.bz = state.aQ ^ state.bz;
        state.bz = state.y & state.bz;
        state.cu = state.cu & ~state.ac;
        state.cu = state.bc ^ state.cu;
        state.cu = state.y & ~state.cu;
        state.bF = state.ac & ~state.bF;
        state.bF = state.ch ^ state.bF;
        state.cu = state.bF ^ state.cu;
        state.ct = state.ct & ~state.ac;
        state.ct = state.as ^ state.ct;

        state.bg = state.ct ^ state.bg;
        state.bg = state.aA & state.bg;
        state.cb = state.cb & ~state.ac;
        state.cb = state.ca ^ state.cb;
        state.cb = state.y & ~state.cb;
        state.cb = state.cc ^ state.cb;

        state.bg = state.cb ^ state.bg;
        // t gets the bg chain here. The read of t near the top used the previous call's value;
        // from here on every read sees this one.
        state.t = state.bg ^ state.t;

        // bg, cb and ct all start as bW | t. bF becomes bW ^ (t | bW), which is t & ~bW: with t =
        // 0110 and bW = 0011, 0111 ^ 0011 = 0100.
        state.bg = state.bW | state.t;
        state.cb = state.bW | state.t;
        state.cc = state.bW & ~state.t;
        state.ct = state.bW | state.t;
        state.bF = state.t | state.bW;
        state.bF = state.bW ^ state.bF;
        state.bq = state.ac | state.bq;
        state.bq = state.ck ^ state.bq;


        state.aG = state.ac | state.aG;
        state.aG = state.ch ^ state.aG;
        state.bz = state.aG ^ state.bz;

        state.aG = state.M & ~state.ac;

        state.ch = state.ch & ~state.ac;
        state.ch = state.cz ^ state.ch;
        // cz is reused here. Its earlier value was already consumed by ch, so it now holds ac | w,
        // and three lines down it is narrowed to ac & ~w. ck and bc both start as M & (ac | w).
        state.cz = state.ac | state.w;
        state.ck = state.M & state.cz;
        state.bc = state.M & state.cz;
        state.cz = state.cz & ~state.w;
        state.ck = state.cz ^ state.ck;
        state.ck = state.U & ~state.ck;
        state.cz = state.M & ~state.ac;
        state.cs = state.M & state.ac;
        state.bB = state.w & ~state.ac;
        state.bc = state.bB ^ state.bc;
        state.bo = state.bc ^ state.bo;
        state.bo = state.aX & state.bo;
        state.bB = state.M & state.bB;
        state.bB = state.w ^ state.bB;
        state.bc = state.ac & state.w;
        state.cs = state.bc ^ state.cs;
        state.cs = state.U & ~state.cs;
        state.cs = state.bB ^ state.cs;

        state.co = state.M & state.bc;
        state.co = state.U & ~state.co;
        state.co = state.bH ^ state.co;

        state.bo = state.co ^ state.bo;
        // co and bo both come from the same bo: co gets bo | bI, and then bo becomes bI & bo. The
        // order matters because the second line overwrites the bo that the first one reads.
        state.co = state.bo | state.bI;
        state.bo = state.bI & state.bo;

        state.bH = state.M & ~state.bc;
        state.bH = state.U & ~state.bH;
        state.bJ = state.M & ~state.bc;
        state.bJ = state.ac ^ state.bJ;
        state.bj = state.bJ ^ state.bj;
        state.bj = state.aX & ~state.bj;
        state.cz = state.bc ^ state.cz;
        state.bJ = state.U & state.cz;
        state.bJ = state.bB ^ state.bJ;
        state.bJ = state.aX & ~state.bJ;
        state.cz = state.U & state.cz;
        state.bc = state.w & ~state.bc;
        state.aG = state.bc ^ state.aG;
        state.cz = state.aG ^ state.cz;
        state.cz = state.aX & ~state.cz;
        state.cz = state.cs ^ state.cz;
        state.bc = state.M & ~state.bc;
        state.bc = state.ac ^ state.bc;
        state.ck = state.bc ^ state.ck;
        state.bj = state.ck ^ state.bj;
        state.ck = state.bj | state.bI;
        state.ck = state.cz ^ state.ck;
        state.ck = state.ck ^ state.an;
        state.ct = state.ck & ~state.ct;
        state.bj = state.bI & state.bj;
        state.bj = state.cz ^ state.bj;
        // Z receives its new value here. The reads of Z above, in the aV, aL and bE steps, used
        // the previous call's Z, while every read from the next line on uses this one.
        state.Z = state.bj ^ state.Z;

        state.bj = state.bF & ~state.Z;

        state.bH = state.bc ^ state.bH;
        state.bJ = state.bH ^ state.bJ;

        state.bo = state.bJ ^ state.bo;
        state.ar = state.bo ^ state.ar;

        state.co = state.bJ ^ state.co;
        state.aB = state.co ^ state.aB;

        // Together with the next line, co ends as r | aB, because r ^ (aB & ~r) adds exactly the
        // aB bits that r lacks. With r = 1010 and aB = 0110: aB & ~r = 0100, and 1010 ^ 0100 =
        // 1110.
        state.co = state.aB & ~state.r;
        state.co = state.r ^ state.co;
        state.bJ = state.aB & state.r;

        state.bb = state.ac | state.bb;
        state.bb = state.bQ ^ state.bb;
        state.bb = state.y & ~state.bb;
        state.bb = state.ch ^ state.bb;
        state.aJ = state.bb ^ state.aJ;
        state.N = state.aJ ^ state.N;

        state.bl = state.ac | state.bl;
        state.bl = state.aQ ^ state.bl;
        state.bl = state.y & ~state.bl;
        state.bl = state.br ^ state.bl;
        state.bl = state.aA & ~state.bl;
        state.bl = state.bz ^ state.bl;
        state.v = state.bl ^ state.v;

        // With v and L fixed, this group splits them into disjoint parts. bl is v & L, bz and aJ
        // both come out as L & ~v, br and bo both as v & ~L, and ch is v ^ L. aQ and bb then mask
        // two of these parts with ab.
        state.bl = state.v & state.L;
        state.bz = state.L & ~state.bl;

        state.br = state.v & ~state.L;
        // aQ's earlier value was last read in the bl chain above, so it can be replaced here with
        // br & ~ab.
        state.aQ = state.br & ~state.ab;

        state.aJ = state.L & ~state.v;
        state.bb = state.ab & state.aJ;

        state.ch = state.v ^ state.L;

        state.bQ = state.L | state.v;
        state.bo = state.bQ & ~state.L;

        state.ca = state.ac | state.ca;
        state.ca = state.bA ^ state.ca;
        state.ca = state.ca & state.y;
        state.ca = state.bq ^ state.ca;
        state.ca = state.ca & state.aA;
        state.ca = state.cu ^ state.ca;
        state.H = state.ca ^ state.H;

        state.bu = state.an & ~state.bu;
        state.bu = state.E ^ state.bu;
        state.bu = state.aZ | state.bu;

        state.by = state.an & state.by;
        state.by = state.bx ^ state.by;


        state.cl = state.by ^ state.cl;
        // G is updated here and again after the af step. The W, ae and aA steps that follow use
        // this first value.
        state.G = state.cl ^ state.G;

        state.cl = state.G ^ state.ae;
        state.by = state.cl & state.W;
        state.by = state.cm ^ state.by;
        state.aK = state.by ^ state.aK;

        state.by = state.G & ~state.aA;

        state.cm = state.aA | state.by;
        state.cm = state.cm & ~state.ae;

        // by ^ (by & ~ae) leaves by & ae, which W then masks. With by = 1100 and ae = 1010: by &
        // ~ae = 0100, and 1100 ^ 0100 = 1000.
        state.bx = state.by & ~state.ae;
        state.bx = state.by ^ state.bx;
        state.bx = state.bx & state.W;

        state.E = state.by ^ state.ae;
        state.E = state.W & state.E;

        state.by = state.ae | state.by;
        state.ca = state.G ^ state.aA;
        state.bX = state.ca ^ state.bX;

        state.cu = state.G & ~state.ae;
        state.aH = state.cu ^ state.aH;
        state.aH = state.aH & ~state.O;

        state.cu = state.G & ~state.ae;
        state.cu = state.ca ^ state.cu;
        state.cu = state.cu & state.W;
        state.cu = state.cm ^ state.cu;
        state.cu = state.O | state.cu;

        state.cm = state.G | state.aA;

        state.bq = state.W & ~state.cm;
        state.bq = state.cl ^ state.bq;
        state.aS = state.bq ^ state.aS;

        state.cm = state.ae | state.cm;
        state.cm = state.G ^ state.cm;

        state.bq = state.aA & ~state.G;

        state.cl = state.aA & ~state.bq;
        state.cl = state.ae | state.cl;
        state.cl = state.bq ^ state.cl;
        state.cl = state.W & state.cl;
        state.cl = state.ca ^ state.cl;
        state.cv = state.cl ^ state.cv;

        state.aP = state.bq ^ state.aP;
        state.aP = state.aP & ~state.O;
        state.aP = state.bx ^ state.aP;
        state.aP = state.y & ~state.aP;
        state.aP = state.aS ^ state.aP;
        state.X = state.aP ^ state.X;

        // aP = X & ~H, and the aS on the next step, X & ~aP, then equals X & H, the same value cl
        // gets shortly after. With X = 1100 and H = 1010, aP = 0100 and aS = 1000.
        state.aP = state.X & ~state.H;

        state.aS = state.X & ~state.aP;

        state.bx = state.r | state.X;
        state.cl = state.X & state.H;
        state.ca = state.cl & state.r;
        state.bA = state.H | state.X;


        // Together with the next line, bc = (H & ~X) | X, which equals H | X, the same value bA
        // already holds.
        state.bH = state.H & ~state.X;
        state.bc = state.bH | state.X;

        state.cz = state.H ^ state.X;

        state.cs = state.r | state.cz;
        state.bq = state.ae | state.bq;
        state.E = state.bq ^ state.E;


        state.cd = state.E ^ state.cd;
        state.cd = state.y & state.cd;
        state.cd = state.cv ^ state.cd;
        state.ap = state.cd ^ state.ap;

        state.cd = state.G & state.aA;
        state.by = state.cd ^ state.by;
        state.by = state.W | state.by;
        state.by = state.bP ^ state.by;
        state.bh = state.by ^ state.bh;
        state.bh = state.bh & state.y;
        state.bh = state.aK ^ state.bh;
        state.T = state.bh ^ state.T;
        // Once T is updated, bh, aK, by, bP and E are all built from T, x and ab. bP and E both
        // start as x & ~T, and cv and bP end up equal once each is masked by ~ab.
        state.bh = state.T | state.x;
        state.bh = state.ab & ~state.bh;
        state.aK = state.T | state.ab;

        state.by = state.T | state.x;
        state.bP = state.x & ~state.T;
        state.cv = state.bP & ~state.ab;

        state.bP = state.bP & ~state.ab;
        state.E = state.x & ~state.T;
        state.cd = state.cd & ~state.ae;
        state.bq = state.cd & state.W;
        state.bq = state.bX ^ state.bq;
        state.aH = state.bq ^ state.aH;
        state.aH = state.y & ~state.aH;
        state.cd = state.W & ~state.cd;
        state.cd = state.cm ^ state.cd;
        state.cu = state.cd ^ state.cu;
        state.aH = state.cu ^ state.aH;
        state.at = state.aH ^ state.at;
        state.aH = state.at & ~state.r;
        state.bC = state.an & ~state.bC;
        state.bC = state.bi ^ state.bC;
        state.bu = state.bC ^ state.bu;
        // K is updated here and again after the af step. The long group below, built from K with
        // u, aa, be, bf, bD, bV and C, uses this first value.
        state.K = state.bu ^ state.K;
        state.bu = state.u & ~state.K;
        state.bu = state.bV ^ state.bu;
        state.bu = state.bu & ~state.C;
        // cx combines its previous-call value with K. It is reused several times below, for a
        // different value each time.
        state.cx = state.K | state.cx;
        state.cx = state.be ^ state.cx;
        state.cx = state.cx ^ state.C;
        state.bC = state.bf & ~state.K;
        state.bC = state.bD ^ state.bC;
        state.bi = state.K | state.be;
        state.bi = state.u ^ state.bi;
        state.bv = state.bi ^ state.bv;
        state.bi = state.aa & ~state.K;
        state.bi = state.bf ^ state.bi;
        state.bi = state.bi & state.C;
        state.cu = state.K | state.aa;
        state.cu = state.be ^ state.cu;
        state.cu = state.C | state.cu;
        state.cd = state.K | state.aa;
        state.cm = state.bD ^ state.K;
        state.cm = state.C & ~state.cm;
        state.cm = state.cd ^ state.cm;
        state.cm = state.aw | state.cm;
        state.cd = state.u & ~state.K;
        state.cd = state.C | state.cd;
        state.bq = state.bV & ~state.K;
        state.bq = state.bV ^ state.bq;
        state.bN = state.bq ^ state.bN;
        state.bN = state.aw | state.bN;
        state.bu = state.bq ^ state.bu;
        state.bu = state.aw | state.bu;
        state.bi = state.bq ^ state.bi;
        state.bi = state.bi & ~state.aw;
        state.bi = state.K ^ state.bi;
        state.bi = state.S & ~state.bi;
        state.cw = state.bq ^ state.cw;
        state.bq = state.C | state.K;
        state.cm = state.bq ^ state.cm;
        state.cm = state.S & ~state.cm;
        state.bq = state.bD & ~state.K;
        state.bq = state.aa ^ state.bq;
        state.bq = state.bq & state.C;
        state.bq = state.aa ^ state.bq;
        state.bq = state.aw | state.bq;
        state.bX = state.K | state.be;
        state.bV = state.bV & ~state.K;
        state.bV = state.bf ^ state.bV;
        state.aO = state.bV ^ state.aO;
        state.aO = state.aO & ~state.aw;
        state.aO = state.cx ^ state.aO;
        state.cx = state.bM & ~state.K;
        state.cx = state.u ^ state.cx;
        state.cx = state.cx & state.C;
        state.cx = state.bX ^ state.cx;
        state.bN = state.cx ^ state.bN;
        state.bD = state.bD & ~state.K;
        state.bD = state.be ^ state.bD;
        state.be = state.C & ~state.bD;
        state.be = state.bC ^ state.be;
        state.bq = state.be ^ state.bq;
        state.cm = state.bq ^ state.cm;
        state.ah = state.cm ^ state.ah;

        state.cd = state.bD ^ state.cd;
        state.bu = state.cd ^ state.bu;
        state.bi = state.bu ^ state.bi;
        state.ad = state.bi ^ state.ad;
        state.cy = state.K | state.cy;
        state.cy = state.bM ^ state.cy;
        state.cu = state.cy ^ state.cu;
        state.cu = state.cu & ~state.aw;
        state.cu = state.cw ^ state.cu;
        state.cu = state.S & ~state.cu;
        state.cu = state.bN ^ state.cu;
        // P is complete here. Most of the scratch values in the long group that follows are built
        // from P together with t, bW, ck, X, H and r.
        state.P = state.cu ^ state.P;

        state.cu = state.t | state.P;
        state.bg = state.cu ^ state.bg;
        state.ct = state.bg ^ state.ct;
        state.ct = state.X & ~state.ct;
        state.cu = state.bW | state.cu;
        state.cu = state.ck | state.cu;
        state.bc = state.P & state.bc;
        state.bc = state.X ^ state.bc;
        state.bN = state.bW | state.P;
        state.cw = state.P & state.bH;
        state.bM = state.t ^ state.P;
        state.bi = state.ck | state.bM;

        state.bu = state.bM & ~state.bW;

        state.bu = state.t ^ state.bu;


        state.cd = state.bM ^ state.bW;
        state.bD = state.bM & ~state.bW;
        state.cm = state.P & state.X;
        state.cm = state.r | state.cm;
        state.cm = state.bc ^ state.cm;
        state.bc = state.t & ~state.P;
        state.bq = state.bc & ~state.bW;
        state.bq = state.bq & ~state.ck;
        state.cu = state.bc ^ state.cu;
        state.cu = state.X & ~state.cu;
        state.be = state.bc | state.P;
        state.bC = state.be ^ state.bW;
        state.bq = state.bC ^ state.bq;
        state.bc = state.bc & ~state.ck;
        state.bc = state.bg ^ state.bc;
        state.bc = state.X & state.bc;
        state.bc = state.bq ^ state.bc;
        state.bq = state.P & state.t;
        state.bg = state.bq & ~state.ck;

        state.bg = state.bu ^ state.bg;
        state.bg = state.X & ~state.bg;
        state.bC = state.bq & ~state.bW;
        state.bC = state.bq ^ state.bC;
        state.bi = state.bC ^ state.bi;
        state.bi = state.X & ~state.bi;
        state.bC = state.bC & ~state.ck;
        state.bC = state.bN ^ state.bC;
        state.bg = state.bC ^ state.bg;
        state.bq = state.ck | state.bq;
        state.bq = state.cd ^ state.bq;
        state.cu = state.bq ^ state.cu;
        state.bq = state.cz ^ state.P;
        state.cd = state.P & ~state.bH;
        state.cd = state.cl ^ state.cd;
        state.bC = state.P & state.cl;
        state.cs = state.bC ^ state.cs;
        state.bC = state.P & ~state.bW;
        state.cb = state.P ^ state.cb;
        state.bN = state.ck & ~state.cb;

        state.bN = state.bu ^ state.bN;

        state.bi = state.bN ^ state.bi;
        state.bN = state.P & ~state.cz;
        state.bN = state.cz ^ state.bN;
        state.bA = state.P & ~state.bA;

        state.bA = state.bH ^ state.bA;

        // bu = P & ~t, so cx = P & ~bu is P & t. With P = 1100 and t = 1010, bu = 0100 and cx =
        // 1000.
        state.bu = state.P & ~state.t;
        state.cx = state.P & ~state.bu;
        state.bX = state.bW | state.cx;
        state.bX = state.bM ^ state.bX;

        state.bX = state.bX & ~state.ck;


        state.bX = state.cb ^ state.bX;
        state.ct = state.bX ^ state.ct;
        state.bD = state.cx ^ state.bD;
        state.bC = state.cx ^ state.bC;
        // cx becomes bu & bW, and a few lines down cb becomes bW & ~bu, since bu ^ (bW | bu) keeps
        // only the bW bits outside bu.
        state.cx = state.bu & ~state.bW;
        state.cx = state.bu ^ state.cx;
        state.bX = state.X & ~state.cx;
        state.cb = state.bW | state.bu;
        state.cb = state.bu ^ state.cb;
        state.cb = state.ck & ~state.cb;
        state.cb = state.bM ^ state.cb;
        state.bX = state.cb ^ state.bX;
        state.cb = state.ck | state.bu;
        state.cb = state.bC ^ state.cb;
        state.cb = state.X & state.cb;
        state.cb = state.cx ^ state.cb;
        state.bu = state.bW | state.bu;
        state.bu = state.be ^ state.bu;
        state.bu = state.ck | state.bu;
        state.bu = state.bD ^ state.bu;
        state.bu = state.bu ^ state.X;
        state.bD = state.P & ~state.aP;
        state.bD = state.aS ^ state.bD;
        state.be = state.r | state.bD;
        state.be = state.bA ^ state.be;
        state.bD = state.r | state.bD;
        state.bD = state.aP ^ state.bD;
        state.bA = state.P & ~state.X;
        state.bA = state.bH ^ state.bA;
        state.bA = state.r | state.bA;
        state.bA = state.cd ^ state.bA;
        state.aS = state.P & ~state.aS;
        state.aS = state.cz ^ state.aS;
        state.aS = state.r | state.aS;
        state.aS = state.cw ^ state.aS;
        // Together with the next line, cw = X ^ (P & ~X), which equals X | P. It is then masked
        // into cz and widened with r.
        state.cw = state.P & ~state.X;
        state.cw = state.X ^ state.cw;
        state.cz = state.cw & ~state.r;
        state.cz = state.P ^ state.cz;
        state.cw = state.r | state.cw;

        state.aP = state.P & state.aP;
        state.aP = state.X ^ state.aP;
        state.cw = state.aP ^ state.cw;
        state.cd = state.r | state.aP;
        state.cd = state.bq ^ state.cd;
        state.bH = state.P & ~state.X;
        state.bH = state.r | state.bH;
        state.bH = state.bN ^ state.bH;
        state.cl = state.P & state.cl;
        state.cl = state.H ^ state.cl;
        state.cl = state.r & state.cl;
        state.cl = state.bq ^ state.cl;
        state.ba = state.cy ^ state.ba;
        state.ba = state.aw | state.ba;
        state.ba = state.bv ^ state.ba;
        state.ba = state.ba & state.S;
        state.ba = state.aO ^ state.ba;
        // aj is updated here. x, T and ab then mask it into the many values that az combines
        // further down.
        state.aj = state.ba ^ state.aj;
        state.ba = state.aj & ~state.x;
        state.aO = state.x & ~state.aj;
        state.bv = state.aO & ~state.T;
        state.bv = state.aO ^ state.bv;
        state.bv = state.bv & ~state.ab;
        state.aO = state.aO & ~state.T;
        state.aO = state.ba ^ state.aO;
        state.cy = state.aO & ~state.ab;
        state.aO = state.aO & ~state.ab;
        state.bq = state.aj ^ state.x;
        state.bN = state.bq & ~state.T;
        // cx = aj & x, so bC = x & ~cx is x & ~aj. With aj = 1010 and x = 0110, cx = 0010 and bC =
        // 0100.
        state.cx = state.aj & state.x;
        state.bC = state.x & ~state.cx;
        state.aK = state.bC ^ state.aK;
        state.bM = state.T | state.bC;
        state.bM = state.ba ^ state.bM;
        state.bM = state.bM ^ state.ab;
        state.by = state.bC ^ state.by;

        state.bV = state.by & ~state.ab;
        state.aO = state.by ^ state.aO;
        state.E = state.cx ^ state.E;
        state.cv = state.E ^ state.cv;

        state.bf = state.cx & ~state.T;

        state.bf = state.bf & ~state.ab;
        state.bf = state.bC ^ state.bf;
        state.bC = state.T | state.cx;
        state.aG = state.x | state.aj;
        state.bB = state.aG & ~state.T;
        // (T | aG) ^ aG keeps T & ~aG, and ab is then XORed in.
        state.bK = state.T | state.aG;
        state.bK = state.aG ^ state.bK;
        state.bK = state.bK ^ state.ab;
        state.ay = state.T | state.aG;
        state.ay = state.ba ^ state.ay;
        // aL finally takes in ay. The x | ab it has held since much earlier is consumed here.
        state.aL = state.ay ^ state.aL;
        state.ay = state.aG & ~state.T;
        state.ay = state.cx ^ state.ay;
        state.ay = state.ay & ~state.ab;
        state.ba = state.aG & ~state.x;
        state.cy = state.ba ^ state.cy;
        state.bN = state.ba ^ state.bN;
        state.bP = state.bN ^ state.bP;

        state.bN = state.ab & ~state.bN;

        state.bN = state.by ^ state.bN;
        state.by = state.T | state.ba;
        state.by = state.cx ^ state.by;
        state.bV = state.by ^ state.bV;
        state.bB = state.ba ^ state.bB;
        state.bB = state.ab | state.bB;
        state.bB = state.E ^ state.bB;
        state.aG = state.T | state.aG;
        state.aG = state.bq ^ state.aG;
        state.ay = state.aG ^ state.ay;
        // an is rebuilt from aR and aI, both read with their previous-call values, since this
        // method first writes them a few lines below.
        state.an = state.aR & state.an;
        state.an = state.aI ^ state.an;
        state.aZ = state.an | state.aZ;
        state.aZ = state.bS ^ state.aZ;
        // s is updated here. Until the az step, nearly every line masks with s, I, Q, Y, A or aC.
        state.s = state.aZ ^ state.s;

        state.aZ = state.I & state.s;
        state.bS = state.I & ~state.aZ;
        state.bS = state.Q | state.bS;
        state.bS = state.Y & state.bS;
        state.aM = state.aZ ^ state.aM;
        state.aM = state.Y & ~state.aM;
        state.bU = state.aM ^ state.bU;
        state.bU = state.aC | state.bU;
        // Together with the next line, aM = aZ ^ (aZ & ~Q), which leaves aZ & Q. Y then splits it
        // into aZ (Y & aM) and aM (Y & ~aM), and the order matters because the first of these
        // reads aM before the second overwrites it.
        state.aM = state.aZ & ~state.Q;
        state.aM = state.aZ ^ state.aM;
        state.aZ = state.Y & state.aM;
        state.aM = state.Y & ~state.aM;
        state.an = state.s ^ state.I;
        state.aI = state.Q | state.an;

        // Together with the next line, aR = an ^ (Q | an), which is Q & ~an. Three lines down, aG
        // = an ^ (an & ~Q) becomes an & Q.
        state.aR = state.Q | state.an;
        state.aR = state.an ^ state.aR;
        state.aR = state.Y & ~state.aR;
        state.aG = state.an & ~state.Q;
        state.aG = state.an ^ state.aG;
        state.aZ = state.aG ^ state.aZ;
        state.bS = state.aG ^ state.bS;
        state.aY = state.an ^ state.aY;
        state.aR = state.aY ^ state.aR;
        state.aR = state.A | state.aR;
        state.aR = state.bS ^ state.aR;
        state.aR = state.aC | state.aR;

        state.bS = state.Y & state.aY;
        state.aY = state.aY & ~state.Y;

        state.an = state.Q | state.an;
        state.an = state.s ^ state.an;

        state.aG = state.s & ~state.I;
        state.aG = state.aG ^ state.Q;
        state.aY = state.aG ^ state.aY;
        state.bq = state.Q | state.s;
        state.bq = state.Y & ~state.bq;
        state.bq = state.an ^ state.bq;
        state.bq = state.bq & ~state.A;

        // Four lines on, an = (s | I) & ~I, which leaves s & ~I, the same value aG held before Q
        // was XORed into it.
        state.an = state.s | state.I;
        state.E = state.Y & state.an;

        state.E = state.aG ^ state.E;
        state.bq = state.E ^ state.bq;
        state.an = state.an & ~state.I;
        state.bS = state.an ^ state.bS;
        state.bS = state.A | state.bS;
        state.bS = state.aZ ^ state.bS;
        state.bS = state.aC & state.bS;

        state.aE = state.s | state.aE;
        state.aE = state.bk ^ state.aE;
        // az is updated here. The lines that follow combine it with N, ad and ar into u, O and w.
        state.az = state.aE ^ state.az;
        state.aE = state.ad | state.az;
        state.bP = state.az & ~state.bP;
        state.bP = state.aO ^ state.bP;
        state.aK = state.az & state.aK;
        state.aK = state.bv ^ state.aK;
        state.aK = state.aK | state.ar;
        state.bv = state.az & ~state.N;
        state.aO = state.N | state.bv;
        state.bh = state.az & ~state.bh;
        state.bh = state.bV ^ state.bh;
        state.bC = state.az & ~state.bC;

        state.bC = state.cy ^ state.bC;
        state.bC = state.ar | state.bC;
        state.cy = state.N | state.az;
        state.bf = state.az & state.bf;
        state.bf = state.bM ^ state.bf;
        state.aK = state.bf ^ state.aK;
        // u changes here. The uses of u in the aw group near the top saw the previous value, and
        // the closing block reads this new one.
        state.u = state.aK ^ state.u;

        state.ay = state.az & ~state.ay;

        state.ay = state.bN ^ state.ay;
        state.bC = state.ay ^ state.bC;
        state.bC = state.bC ^ state.I;

        // ay is az & N, bN is N & ~az, and bf = N & ~bN comes out equal to ay. With N = 1100 and
        // az = 1010, bN = 0100 and bf = 1000.
        state.ay = state.az & state.N;

        state.bN = state.N & ~state.az;
        state.aK = state.ad & ~state.bN;


        state.bf = state.N & ~state.bN;

        state.aL = state.az & state.aL;
        state.aL = state.bK ^ state.aL;
        state.aL = state.ar | state.aL;
        state.aL = state.bh ^ state.aL;
        state.O = state.aL ^ state.O;
        state.cv = state.az & state.cv;
        state.cv = state.bB ^ state.cv;
        state.cv = state.cv & ~state.ar;
        state.cv = state.bP ^ state.cv;
        state.w = state.cv ^ state.w;
        state.cv = state.az ^ state.N;
        state.bO = state.s | state.bO;
        state.bO = state.aT ^ state.bO;
        state.B = state.bO ^ state.B;
        state.bO = state.s & ~state.Q;
        state.bO = state.I ^ state.bO;
        state.aM = state.bO ^ state.aM;
        // Together with the next line, bO = s ^ (Q | s), which is Q & ~s; Y then masks it into aT.
        state.bO = state.Q | state.s;
        state.bO = state.s ^ state.bO;
        state.aT = state.Y & ~state.bO;
        state.aT = state.aI ^ state.aT;
        state.aT = state.A | state.aT;
        state.bY = state.s | state.bY;
        state.bY = state.cn ^ state.bY;
        state.z = state.bY ^ state.z;
        state.cm = state.z & state.cm;
        state.cm = state.bD ^ state.cm;
        state.cm = state.aB & state.cm;
        state.cs = state.z & state.cs;
        state.cs = state.aS ^ state.cs;
        state.cs = state.cs | state.aB;
        state.aP = state.z & state.aP;
        state.aP = state.ca ^ state.aP;
        state.aP = state.aB | state.aP;
        state.bH = state.z & state.bH;
        state.bH = state.be ^ state.bH;
        state.bH = state.bH & ~state.aB;
        state.cw = state.z & state.cw;
        state.cw = state.bA ^ state.cw;
        state.aP = state.cw ^ state.aP;
        state.ag = state.aP ^ state.ag;
        state.cz = state.z & ~state.cz;
        state.cz = state.cd ^ state.cz;
        state.cs = state.cz ^ state.cs;
        // S is updated here. The next lines split w against it: cs becomes w & S, cw becomes w &
        // ~S, aP becomes w ^ S, and cd becomes S | w.
        state.S = state.cs ^ state.S;
        state.cs = state.w & ~state.S;
        state.cs = state.w ^ state.cs;
        state.cd = state.S | state.w;
        state.aP = state.w ^ state.S;
        state.cw = state.w & ~state.S;
        state.cm = state.cz ^ state.cm;
        state.W = state.cm ^ state.W;
        state.bx = state.z & state.bx;
        state.bx = state.cl ^ state.bx;
        state.bH = state.bx ^ state.bH;
        state.aX = state.bH ^ state.aX;
        state.bH = state.w | state.aX;
        state.bx = state.w & ~state.aX;
        state.aD = state.aD & ~state.s;
        state.aD = state.cg ^ state.aD;
        state.ax = state.aD ^ state.ax;
        state.aD = state.ah & state.ax;
        // From Z and ax, cz and bA both hold ax | Z, be holds ax & ~Z, and ca holds ax & Z. With
        // ax = 1100 and Z = 1010, be = 0100 and ca = 1000.
        state.cg = state.Z ^ state.ax;
        state.cl = state.ah & state.cg;
        state.cm = state.Z & ~state.ax;
        state.cz = state.ax | state.cm;
        state.bA = state.Z | state.ax;
        state.be = state.ax & ~state.Z;
        state.ca = state.ax & ~state.be;
        state.aS = state.ap & ~state.be;
        state.bD = state.s & ~state.Q;
        state.bY = state.bD & ~state.Y;
        state.bY = state.A | state.bY;
        state.bY = state.aY ^ state.bY;
        state.bU = state.bY ^ state.bU;
        // af is updated here and then used to mask the values that update G, ac and K for the
        // second time.
        state.af = state.bU ^ state.af;
        state.cb = state.af & ~state.cb;
        state.cb = state.bX ^ state.cb;
        state.G = state.cb ^ state.G;
        state.cb = state.G & ~state.O;
        state.bX = state.W | state.G;
        state.bU = state.G & state.O;
        state.bc = state.af & ~state.bc;
        state.bc = state.ct ^ state.bc;
        state.bc = state.bc ^ state.s;
        state.ct = state.bc & state.bC;
        state.bi = state.af & ~state.bi;
        state.bi = state.bu ^ state.bi;
        state.ac = state.bi ^ state.ac;
        state.bi = state.ac & ~state.w;
        state.bu = state.w | state.ac;
        state.bg = state.af & state.bg;
        state.bg = state.cu ^ state.bg;
        state.K = state.bg ^ state.K;
        state.bg = state.K & ~state.S;
        state.cu = state.S | state.K;
        state.bD = state.Y & state.bD;
        state.bD = state.bO ^ state.bD;
        state.bD = state.A | state.bD;
        state.bD = state.aM ^ state.bD;
        state.bS = state.bD ^ state.bS;
        // R takes its new value here. The long group that follows masks with it, while the read of
        // R near the top used the previous call's value.
        state.R = state.bS ^ state.R;
        state.bS = state.R & ~state.bA;
        state.bS = state.ah & state.bS;
        state.aM = state.R & ~state.ax;
        state.aM = state.ah | state.aM;
        state.bA = state.bA ^ state.R;
        state.bS = state.bA ^ state.bS;
        state.bO = state.R & state.Z;
        state.bO = state.ax ^ state.bO;
        state.bO = state.ah & state.bO;
        state.bY = state.R & ~state.be;
        state.bY = state.cm ^ state.bY;
        state.aY = state.ah & state.bY;
        state.aY = state.ca ^ state.aY;
        state.cn = state.R & state.cz;
        state.cn = state.Z ^ state.cn;
        state.aD = state.cn ^ state.aD;
        state.aD = state.ap & state.aD;
        // cn ends as (t | bW) & ~R after two more steps, because R ^ (t | bW | R) clears exactly
        // R's bits. aI keeps t | bW | R.
        state.cn = state.bW | state.R;
        state.aI = state.t | state.cn;
        state.cn = state.t | state.cn;
        state.cn = state.R ^ state.cn;
        state.bP = state.R & ~state.Z;
        state.bP = state.cg ^ state.bP;
        state.bB = state.ah & state.bP;
        state.bP = state.bP & ~state.ah;
        state.aL = state.R & ~state.ca;
        state.aL = state.ax ^ state.aL;
        state.bh = state.R & state.bW;
        state.bK = state.bh & ~state.Z;
        state.bK = state.bF ^ state.bK;
        state.bK = state.bK & ~state.bs;
        state.bM = state.bh & ~state.t;
        state.bV = state.bh ^ state.t;
        state.bV = state.bV | state.Z;
        state.bV = state.bh ^ state.bV;
        state.bV = state.bs | state.bV;
        state.bk = state.R & ~state.be;
        state.bk = state.be ^ state.bk;
        state.bk = state.bk & ~state.ah;
        state.bk = state.bY ^ state.bk;
        state.aS = state.bk ^ state.aS;
        state.bk = state.bW ^ state.R;
        state.aI = state.bk ^ state.aI;
        state.bY = state.Z & state.aI;
        state.bY = state.bs | state.bY;
        state.aI = state.Z & ~state.aI;
        state.aZ = state.t | state.bk;
        state.an = state.aZ | state.Z;
        state.an = state.cn ^ state.an;
        state.bV = state.an ^ state.bV;
        state.bV = state.B & state.bV;
        state.aZ = state.aZ & ~state.Z;
        state.an = state.R & ~state.bW;
        state.bj = state.an ^ state.bj;
        state.bj = state.bj & ~state.bs;
        state.cn = state.an ^ state.t;
        state.an = state.R & ~state.an;
        state.an = state.t | state.an;
        state.an = state.bh ^ state.an;
        state.an = state.Z & ~state.an;
        state.an = state.bk ^ state.an;
        // Together with the next line, E = be ^ (R & be), which leaves be & ~R. ah then masks it.
        state.E = state.R & state.be;
        state.E = state.be ^ state.E;
        state.E = state.ah & ~state.E;
        state.E = state.bA ^ state.E;
        state.aD = state.E ^ state.aD;
        state.E = state.R & ~state.Z;
        state.E = state.ax ^ state.E;
        state.bP = state.E ^ state.bP;
        state.bP = state.ap & ~state.bP;
        state.bA = state.ah & ~state.E;
        state.bA = state.aL ^ state.bA;
        state.bA = state.ap & state.bA;
        state.aL = state.R & ~state.cg;

        state.aL = state.cg ^ state.aL;
        state.cl = state.aL ^ state.cl;
        state.cl = state.ap & ~state.cl;
        state.cl = state.aY ^ state.cl;
        state.cl = state.v | state.cl;
        state.aL = state.ah & ~state.aL;
        state.aY = state.R & ~state.cm;
        state.aY = state.cg ^ state.aY;
        state.aY = state.ah | state.aY;
        state.aY = state.E ^ state.aY;
        state.bA = state.aY ^ state.bA;
        state.cl = state.bA ^ state.cl;
        // y receives its second update. The earlier reads of y in the ac group used the value set
        // near the top.
        state.y = state.cl ^ state.y;
        state.bX = state.y & state.bX;
        state.cl = state.R & ~state.Z;
        state.cl = state.ca ^ state.cl;
        state.ca = state.ah & ~state.cl;
        state.ca = state.cl ^ state.ca;
        state.cl = state.R & state.ax;
        state.cl = state.cg ^ state.cl;
        state.cg = state.ah & state.cl;
        state.cg = state.Z ^ state.cg;
        state.cg = state.ap & state.cg;
        state.cg = state.bO ^ state.cg;
        state.cg = state.v | state.cg;
        state.aM = state.cl ^ state.aM;
        state.bP = state.aM ^ state.bP;
        state.cg = state.bP ^ state.cg;
        // M is updated here. cg = ac & ~M, and bP = ac & ~cg then becomes ac & M.
        state.M = state.cg ^ state.M;
        state.cg = state.ac & ~state.M;
        state.bP = state.ac & ~state.cg;
        state.bu = state.cg ^ state.bu;
        state.bu = state.bu & ~state.aX;
        state.bu = state.M ^ state.bu;
        state.aM = state.w | state.cg;
        state.aM = state.ac ^ state.aM;
        state.aM = state.aX | state.aM;
        state.cl = state.w | state.cg;
        state.bO = state.cg & ~state.w;
        state.bA = state.M & ~state.ac;
        state.aY = state.w | state.bA;
        state.E = state.w | state.bA;
        state.E = state.bP ^ state.E;
        state.bP = state.ac | state.bA;
        state.aY = state.bP ^ state.aY;
        state.aY = state.aX | state.aY;
        state.bP = state.bP & ~state.w;
        state.bP = state.M ^ state.bP;
        state.aY = state.bP ^ state.aY;
        state.bA = state.bA & ~state.w;
        state.bA = state.cg ^ state.bA;
        state.bx = state.bA ^ state.bx;
        state.bA = state.ac | state.M;
        state.bi = state.bA ^ state.bi;
        state.bA = state.aX & ~state.bi;
        state.bA = state.M ^ state.bA;
        state.aM = state.bi ^ state.aM;
        state.bi = state.M ^ state.w;
        state.cg = state.bi | state.aX;
        state.cg = state.bO ^ state.cg;
        state.bi = state.bi | state.aX;
        state.bi = state.E ^ state.bi;
        state.E = state.M ^ state.ac;
        state.cl = state.E ^ state.cl;
        state.bH = state.cl ^ state.bH;
        state.cl = state.R & state.cz;
        state.aL = state.cl ^ state.aL;
        state.aL = state.ap & state.aL;
        state.aL = state.bS ^ state.aL;
        state.aL = state.aL & ~state.v;
        state.aL = state.aS ^ state.aL;
        // aw receives its second update. The closing group reads this new value, so none of those
        // steps can move above this line.
        state.aw = state.aL ^ state.aw;
        // When process returns, aL and aS both hold aw & ~ag, and bS, cl and bP all hold aw & ag.
        state.aL = state.aw & ~state.ag;
        state.aS = state.aw & ~state.ag;
        state.bS = state.aw & state.ag;
        state.cl = state.aw & state.ag;
        state.E = state.aw & state.u;
        state.bO = state.ag ^ state.aw;
        state.bO = state.u & state.bO;
        state.bP = state.aw & state.ag;
        state.cz = state.R & state.cz;
        state.cz = state.cm ^ state.cz;
        state.bB = state.cz ^ state.bB;
        state.bB = state.ap & ~state.bB;
        state.bB = state.ca ^ state.bB;
        state.bB = state.bB & ~state.v;
        state.bB = state.aD ^ state.bB;
        // am takes in the bB chain. bB is then reused at once for bW & ~R, and aD = bB | R becomes
        // bW | R.
        state.am = state.bB ^ state.am;
        state.bB = state.bW & ~state.R;
        state.aD = state.bB | state.R;
        state.ca = state.aD & ~state.t;
        state.ca = state.bW ^ state.ca;
        state.aZ = state.ca ^ state.aZ;
        state.bY = state.aZ ^ state.bY;
        state.bV = state.bY ^ state.bV;
        state.bV = state.bV ^ state.Q;
        // bV is now fixed, so bY and cz both hold bC | bV, while aZ and cm both hold bV & ~bC.
        state.bY = state.bC | state.bV;
        state.aZ = state.bV & ~state.bC;
        state.cz = state.bC | state.bV;
        state.cm = state.bV & ~state.bC;
        state.aI = state.ca ^ state.aI;
        state.aD = state.aD & ~state.t;
        state.aD = state.aD & ~state.Z;
        state.aD = state.bM ^ state.aD;
        state.aD = state.B & ~state.aD;
        state.cc = state.bB ^ state.cc;
        state.cc = state.cc | state.Z;
        state.cc = state.t ^ state.cc;
        state.cc = state.bs | state.cc;
        state.bM = state.t | state.bB;
        state.bM = state.bW ^ state.bM;
        state.be = state.Z & state.bM;
        state.be = state.cn ^ state.be;
        state.be = state.be & ~state.bs;
        state.be = state.an ^ state.be;
        state.bM = state.bM & ~state.Z;
        state.bM = state.bk ^ state.bM;
        state.cc = state.bM ^ state.cc;

        // Together with the next line, bM = bB ^ (bB & ~t), which leaves bB & t. Z then masks it
        // before bF is mixed in.
        state.bM = state.bB & ~state.t;
        state.bM = state.bB ^ state.bM;
        state.bM = state.Z & state.bM;
        state.bM = state.bF ^ state.bM;
        state.bK = state.bM ^ state.bK;
        state.bK = state.B & ~state.bK;
        state.bK = state.be ^ state.bK;
        // ae is the last field updated. The closing lines split it against W: bK and bM hold ae &
        // ~W, bF and an hold ae & W, and be holds W ^ ae.
        state.ae = state.bK ^ state.ae;
        state.bK = state.ae & ~state.W;
        state.be = state.W ^ state.ae;
        state.bM = state.ae & ~state.W;

        state.bF = state.ae & state.W;
        state.an = state.ae & state.W;
        // aG ends as bk ^ (t | bB). Like the other values written in this block, it stays in the
        // shared state for whatever next reads it.
        state.aG = state.t | state.bB;
        state.aG = state.bk ^ state.aG;
    }

}
