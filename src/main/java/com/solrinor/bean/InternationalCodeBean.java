/*
 * Holds twenty-six lists of CityModel, one per capital letter A through Z, each a private field
 * with a plain getter and setter and no other logic. Every field starts as its own empty
 * ArrayList, so reading a letter that was never set gives an empty list rather than null. Getters
 * hand out the stored list itself and setters keep the reference they are given, so callers and
 * the bean share one list object.
 */
package com.solrinor.bean;

import java.util.ArrayList;
import java.util.List;

/** The countries of getInternationalCode.do, by first letter; a letter the reply lacks is an empty list. */
public class InternationalCodeBean {

    /**
     * Each initializer creates a separate ArrayList, so adding to A never shows up in B, and no
     * two letters share an instance.
     */
    private List<CityModel> A = new ArrayList<>();
    private List<CityModel> B = new ArrayList<>();
    private List<CityModel> C = new ArrayList<>();
    private List<CityModel> D = new ArrayList<>();
    private List<CityModel> E = new ArrayList<>();
    private List<CityModel> F = new ArrayList<>();
    private List<CityModel> G = new ArrayList<>();
    private List<CityModel> H = new ArrayList<>();
    private List<CityModel> I = new ArrayList<>();
    private List<CityModel> J = new ArrayList<>();
    private List<CityModel> K = new ArrayList<>();
    private List<CityModel> L = new ArrayList<>();
    private List<CityModel> M = new ArrayList<>();
    private List<CityModel> N = new ArrayList<>();
    private List<CityModel> O = new ArrayList<>();
    private List<CityModel> P = new ArrayList<>();
    private List<CityModel> Q = new ArrayList<>();
    private List<CityModel> R = new ArrayList<>();
    private List<CityModel> S = new ArrayList<>();
    private List<CityModel> T = new ArrayList<>();
    private List<CityModel> U = new ArrayList<>();
    private List<CityModel> V = new ArrayList<>();
    private List<CityModel> W = new ArrayList<>();
    private List<CityModel> X = new ArrayList<>();
    private List<CityModel> Y = new ArrayList<>();
    /**
     * No method reads the fields together, so code that walks all letters must call each getter in
     * turn.
     */
    private List<CityModel> Z = new ArrayList<>();

    /**
     * Returns the stored list, not a copy: an add or clear on the result changes what later calls
     * to getA see.
     */
    public List<CityModel> getA() {
        return A;
    }

    /**
     * Replaces the reference outright. Passing null makes getA return null afterwards, which drops
     * the empty-list default of the initializer. Later changes to the passed list stay visible
     * through the bean.
     */
    public void setA(List<CityModel> A) {
        this.A = A;
    }

    public List<CityModel> getB() {
        return B;
    }

    public void setB(List<CityModel> B) {
        this.B = B;
    }

    public List<CityModel> getC() {
        return C;
    }

    public void setC(List<CityModel> C) {
        this.C = C;
    }

    public List<CityModel> getD() {
        return D;
    }

    public void setD(List<CityModel> D) {
        this.D = D;
    }

    public List<CityModel> getE() {
        return E;
    }

    public void setE(List<CityModel> E) {
        this.E = E;
    }

    public List<CityModel> getF() {
        return F;
    }

    public void setF(List<CityModel> F) {
        this.F = F;
    }

    public List<CityModel> getG() {
        return G;
    }

    public void setG(List<CityModel> G) {
        this.G = G;
    }

    public List<CityModel> getH() {
        return H;
    }

    public void setH(List<CityModel> H) {
        this.H = H;
    }

    public List<CityModel> getI() {
        return I;
    }

    public void setI(List<CityModel> I) {
        this.I = I;
    }

    public List<CityModel> getJ() {
        return J;
    }

    public void setJ(List<CityModel> J) {
        this.J = J;
    }

    public List<CityModel> getK() {
        return K;
    }

    public void setK(List<CityModel> K) {
        this.K = K;
    }

    public List<CityModel> getL() {
        return L;
    }

    public void setL(List<CityModel> L) {
        this.L = L;
    }

    public List<CityModel> getM() {
        return M;
    }

    public void setM(List<CityModel> M) {
        this.M = M;
    }

    public List<CityModel> getN() {
        return N;
    }

    public void setN(List<CityModel> N) {
        this.N = N;
    }

    public List<CityModel> getO() {
        return O;
    }

    public void setO(List<CityModel> O) {
        this.O = O;
    }

    public List<CityModel> getP() {
        return P;
    }

    public void setP(List<CityModel> P) {
        this.P = P;
    }

    public List<CityModel> getQ() {
        return Q;
    }

    public void setQ(List<CityModel> Q) {
        this.Q = Q;
    }

    public List<CityModel> getR() {
        return R;
    }

    public void setR(List<CityModel> R) {
        this.R = R;
    }

    public List<CityModel> getS() {
        return S;
    }

    public void setS(List<CityModel> S) {
        this.S = S;
    }

    public List<CityModel> getT() {
        return T;
    }

    public void setT(List<CityModel> T) {
        this.T = T;
    }

    public List<CityModel> getU() {
        return U;
    }

    public void setU(List<CityModel> U) {
        this.U = U;
    }

    public List<CityModel> getV() {
        return V;
    }

    public void setV(List<CityModel> V) {
        this.V = V;
    }

    public List<CityModel> getW() {
        return W;
    }

    public void setW(List<CityModel> W) {
        this.W = W;
    }

    public List<CityModel> getX() {
        return X;
    }

    public void setX(List<CityModel> X) {
        this.X = X;
    }

    public List<CityModel> getY() {
        return Y;
    }

    public void setY(List<CityModel> Y) {
        this.Y = Y;
    }

    /**
     * As with every getter here, only a setter call can make this return null; nothing else
     * reassigns Z.
     */
    public List<CityModel> getZ() {
        return Z;
    }

    /**
     * After setZ(list), list and getZ() are the same object, so sorting or filtering one also
     * sorts or filters the other.
     */
    public void setZ(List<CityModel> Z) {
        this.Z = Z;
    }
}
